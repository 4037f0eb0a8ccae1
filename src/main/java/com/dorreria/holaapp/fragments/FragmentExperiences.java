/*
 * Lists the saved AR experiences under two header rows: a name field with a download button, and a
 * title whose text depends on whether the list is empty. The experiences come from
 * Experience.loadExperiences into one list shared with the adapter; each delete or download
 * changes that list in place, saves it and notifies the adapter. A tap extracts the experience's
 * assets and then opens ActivityVisor on its index.xml, and a long press deletes it after
 * confirmation. The download button runs getExperiencia, which checks the name with the server on
 * a thread and then lets downloadExperiencia load and add it.
 */
package com.dorreria.holaapp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dorreria.holaapp.Adapters.AdapterExperience;
import com.dorreria.holaapp.R;
import com.dorreria.holaapp.Utils.AssetsExtractor;
import com.dorreria.holaapp.Utils.VVNetwork.ServiceProxy;
import com.dorreria.holaapp.activities.ActivityVisor;
import com.dorreria.holaapp.messages.BaseRequest;
import com.dorreria.holaapp.messages.BaseResponse;
import com.dorreria.holaapp.models.Experience;
import com.dorreria.holaapp.tasks.ResponseServer;
import com.dorreria.managers.M3RAManager;

import java.io.File;
import java.util.List;

public class FragmentExperiences extends SherlockListFragment
{
	/**
	 * The same instance the adapter holds, so it must be changed in place rather than reassigned,
	 * or notifyDataSetChanged would show stale data.
	 */
	private List<Experience> experiences;
	private EditText editTextNewExperience;
	private TextView textViewExperiencesSaved;
	private BaseAdapter adapterExperiences;
	
	/**
	 * Message code the download thread posts on failure; the handler shows an error only for this
	 * code.
	 */
	static int KO = 100;
	/**
	 * Replaced on each download, so it always belongs to the latest progress dialog.
	 */
	private Handler handler;
	AsyncTask<Object, Integer, ResponseServer> experienciaTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_experiences, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		
		View headerView = layoutInflater.inflate(R.layout.header_experiences, null, false);
		View headerViewTitle = layoutInflater.inflate(R.layout.header_experiences_title, null, false);
		
		// Headers are added before setAdapter, as older ListView versions require.
		getListView().addHeaderView(headerView);
		getListView().addHeaderView(headerViewTitle);
		
		
		experiences = Experience.loadExperiences();
		adapterExperiences = new AdapterExperience(getActivity(), experiences);
		
		getListView().setAdapter(adapterExperiences);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// List positions count the two header rows, so the header count is subtracted:
				// position 2 maps to experiences index 0.
				final File file = new File(getActivity().getFilesDir(), experiences.get(position - getListView().getHeaderViewsCount()).getName() + "/index.xml");
				
				// The viewer is started from the extractor's callback, so it runs after the
				// extraction finishes.
				new AssetsExtractor(getActivity(), file, new AssetsExtractor.AssetsExtractorListener() {
					@Override
					public void assetsExtracted(Error error) {
						Intent intent = new Intent(getActivity(), ActivityVisor.class);
						intent.putExtra("fileName", experiences.get(position - getListView().getHeaderViewsCount()).getName());
						// The scene file is passed under a key built from the package name plus
						// ".AREL_SCENE".
						intent.putExtra( getActivity().getPackageName() + ".AREL_SCENE", file);
						
						// Started through the activity, so the result goes to the activity rather
						// than to this fragment.
						getActivity().startActivityForResult(intent, 0);
					}
				}).execute();
			}
		});
		
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				final Experience experience = experiences.get(position - getListView().getHeaderViewsCount());
				
				new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.borrarExperiencia))
					.setMessage(getString(R.string.quieresEliminar) + experience.getName() +"' ?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Deletes the experience's folder under the files directory, then
							// removes the entry from the list and saves the list.
							M3RAManager.deleteItems(new File(getActivity().getFilesDir(), experience.getName()));
							
							experiences.remove(experience);
							Experience.saveExperiences(experiences);
							
							textViewExperiencesSaved.setText(experiences.size() > 0 ? getString(R.string.experienciasGuardadas) : getString(R.string.noExperiencias));
							
							adapterExperiences.notifyDataSetChanged();
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							
						}
					}).show();
				
				// Returning true consumes the long press, so a normal click is not also fired.
				return true;
			}
		});
		
		
		editTextNewExperience = (EditText) headerView.findViewById(R.id.editTextNewExperience);
		TextView buttonDownloadExperience = (TextView) headerView.findViewById(R.id.buttonDownloadExperience);
		
		buttonDownloadExperience.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String name = editTextNewExperience.getText().toString();
				
				// An empty name is ignored and nothing is requested.
				if (name.length() > 0)
				{
					try {
						hideKeyboard();
						getExperiencia(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					return;
				}
			}
		});
		
		 
		
		textViewExperiencesSaved = (TextView) headerViewTitle.findViewById(R.id.textViewExperiencesSaved);
		textViewExperiencesSaved.setText(experiences.size() > 0 ? getString(R.string.experienciasGuardadas) : getString(R.string.noExperiencias));
	}

	/**
	 * Asks the server about the named experience on a background thread and downloads it when the
	 * reply's message type is "success". Any other reply, no reply or a failed call posts KO, and
	 * the handler then dismisses the dialog and shows an error.
	 */
	private void getExperiencia(final String name) throws Exception
	{
		// Not cancelable; it closes when the handler gets any message, or in downloadExperiencia's
		// onCompletion.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("Descargando...");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.show();
		
		// The handler is created on the calling thread, the click handler's UI thread, so
		// handleMessage runs there. It is in place before the thread starts, which posts to it.
		handler = new Handler(){
			
			@Override
	        public void handleMessage(Message msg)
	        {	
				pd.dismiss();
				
	    		if(msg.what == KO){
	    			
		    			pd.dismiss();
		    			mostrarMsg(getString(R.string.err_experiencaNoDisponible));
	    		}
	        }
		};
		
		 // The network call runs off the UI thread.
		 new Thread() {
	            public void run() {
	            	
	            	try {
    					//Prepare Create
	            		BaseRequest wrapper = new BaseRequest();
    					wrapper.setFilename(name);
    					
    					//Start Create
            			BaseResponse response = ServiceProxy.getExperiencia(wrapper);
            			
            			if (response != null)
            			{	
            				// On "success" the download starts from this thread, and the early
            				// return skips the KO message.
            				if ("success".equals(response.getMessage_type()))
            				{
            					downloadExperiencia(pd);
            					return;
            				}else{
            	    				
	            	    		Log.i("Message_type", response.getMessage_type());
	            	    		
	            	    		
            				}
            			}
    					
					} catch (Exception e) {
						e.printStackTrace();
					}	
	            	// Reached on a null response, on a message type other than "success", or after
	            	// an exception.
	            	handler.sendEmptyMessage(KO);

	            }
	       }.start();
	}
		
		/**
		 * Shows a modal alert that only the OK button closes; OK does nothing else.
		 */
		public void mostrarMsg(final String msg)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle("Mi3D");
		    builder.setMessage(msg)
		           .setCancelable(false)
		           .setPositiveButton("OK",new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();
		}

	private void downloadExperiencia(final ProgressDialog progressDialog) {
		// The name is read from the field again, not taken from the one passed to getExperiencia;
		// the two match unless the field changed meanwhile.
		final String name = editTextNewExperience.getText().toString();
		
	    M3RAManager.getInstance().loadExperience(name, new M3RAManager.ExperienceInterfaceManager() {
	        @Override
	        public void onProgress(Float progress)
	        {
	        	// The dialog's maximum is left at its default of 100, so a progress of 0.42 gives
	        	// 42.
	        	progressDialog.setProgress((int) (progress*100));
	        }
	        
	        @Override
	        public void onCompletion(Error error, File file, boolean isPreloaded)
	        {
	        	progressDialog.dismiss();
	        	
	        	if(error != null)
	        	{
	        		Toast.makeText(getActivity(),error.getMessage(), Toast.LENGTH_LONG).show();
	        	}else
	        	{
		            // Only a newly downloaded experience is added; for a preloaded one the dialog
		            // just closes.
		            if(isPreloaded == false)
		            {
		                   Experience experience = new Experience();
		                   
		                   experience.setName(name);
		                   experience.setPath(file.getPath());
		                   
		                   // Inserted at index 0, so the newest download is listed first.
		                   experiences.add(0, experience);
		                   
		                   Experience.saveExperiences(experiences); 
		                   
		                   // The field is cleared only after a new experience has been saved.
		                   editTextNewExperience.getText().clear();
		                   textViewExperiencesSaved.setText(experiences.size() > 0 ? getString(R.string.experienciasGuardadas) : getString(R.string.noExperiencias));
		                   adapterExperiences.notifyDataSetChanged();
		                   return;
		            }
	        	}
	        }
	    });
		
	}
	
	private void hideKeyboard()
	{
		// Oculto el teclado
		View view = getActivity().getCurrentFocus();
		
		// Does nothing when no view has focus.
		if (view != null)
		{
		    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
