/*
 * Serializes a request to JSON, POSTs it to SERVER_URL and parses the reply into a BaseResponse;
 * any exception from JsonBuilder or RestClient propagates.
 */
package com.dorreria.holaapp.Utils.VVNetwork;

import com.dorreria.holaapp.Utils.JsonBuilder;
import com.dorreria.holaapp.Utils.RestClient;
import com.dorreria.holaapp.messages.BaseRequest;
import com.dorreria.holaapp.messages.BaseResponse;

public class ServiceProxy {

    /**
     * Built once at class load, so the holaapp.server property must be set before first use.
     */
    public static String SERVER_URL = com.dorreria.holaapp.BuildConfig.SERVER + "/ws/experiencia";

	public static BaseResponse getExperiencia(BaseRequest request) throws Exception {
        String jsonRequest = JsonBuilder.toJson(request, false);

        String jsonResponse = RestClient.post(SERVER_URL, jsonRequest);
        BaseResponse response = (BaseResponse) JsonBuilder.fromJson(jsonResponse, BaseResponse.class);

        return response;
	}
}
