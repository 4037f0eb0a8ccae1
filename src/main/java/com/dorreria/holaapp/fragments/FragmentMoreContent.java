/*
 * Shows a dialog with no title and five text buttons, sized in onStart to 80% of the screen width.
 * Four buttons build a Content from a fixed title and a URL read from a string resource, then open
 * ActivityContent with it under the extra key "content". The email button opens an app chooser for
 * a send-to intent instead. Every click closes the dialog right after starting the next screen.
 */
package com.dorreria.holaapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.dorreria.holaapp.R;
import com.dorreria.holaapp.activities.ActivityContent;
import com.dorreria.holaapp.models.Content;

public class FragmentMoreContent extends SherlockDialogFragment {

    /**
     * Factory that sets STYLE_NO_TITLE before the dialog is shown; the theme argument 0 keeps the
     * default dialog theme.
     */
    public static FragmentMoreContent newInstance() {

        FragmentMoreContent fragment = new FragmentMoreContent();
        fragment.setStyle(STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_more_content, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Buttons are looked up only after the layout has been inflated, which is why the
        // listeners are wired here rather than in onCreateView.
        final TextView buttonFacebook = (TextView) view.findViewById(R.id.buttonFacebook);
        buttonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Content content = new Content();
                content.setTitle("Facebook");
                content.setUrl(getString(R.string.facebookapp));

                // All four content buttons pass the Content under the same extra key, "content",
                // and start ActivityContent through the host activity.
                Intent i = new Intent(getActivity(), ActivityContent.class);
                i.putExtra("content", content);
                getActivity().startActivity(i);

                // The dialog is dismissed only after startActivity, so it does not reappear when
                // the user returns from the opened screen.
                dismiss();
            }
        });

        final TextView buttonTwitter = (TextView) view.findViewById(R.id.buttonTwitter);
        buttonTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Content content = new Content();
                content.setTitle("Twitter");
                content.setUrl(getString(R.string.twitterapp));

                final Intent i = new Intent(getActivity(), ActivityContent.class);
                i.putExtra("content", content);
                getActivity().startActivity(i);

                dismiss();
            }
        });

        final TextView buttonMarcador = (TextView) view.findViewById(R.id.buttonMarcador);
        buttonMarcador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Content content = new Content();
                content.setTitle("Marcador");
                content.setUrl(getString(R.string.marcadordemo));

                final Intent i = new Intent(getActivity(), ActivityContent.class);
                i.putExtra("content", content);
                getActivity().startActivity(i);

                dismiss();
            }
        });

        final TextView buttonEmail = (TextView) view.findViewById(R.id.buttonEmail);
        buttonEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with the URI from R.string.emailapp limits the chooser to apps
                // that handle that URI; the subject comes from R.string.asunto_mail.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.emailapp)));
                i.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.asunto_mail));
                // The chooser title is a fixed string, not a resource. Unlike the other buttons,
                // this starts the activity through the fragment.
                startActivity(Intent.createChooser(i, "Enviar mail..."));

                dismiss();
            }
        });

        final TextView buttonWeb = (TextView) view.findViewById(R.id.buttonWeb);
        buttonWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Content content = new Content();
                content.setTitle("Web");
                content.setUrl(getString(R.string.webapp));

                final Intent i = new Intent(getActivity(), ActivityContent.class);
                i.putExtra("content", content);
                getActivity().startActivity(i);

                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        final Activity a = getActivity();
        // Runs in onStart, once the dialog exists, so getDialog() has a window to size. Example: a
        // 1080-pixel-wide screen gives round(864.0) = 864 pixels; the height wraps the content.
        final int w = (int) Math.round(a.getResources().getDisplayMetrics().widthPixels * 0.8);
        getDialog().getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
