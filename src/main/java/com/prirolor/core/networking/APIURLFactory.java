package com.prirolor.core.networking;

import com.android.volley.Request;
import com.prirolor.core.enums.APIEndpoint;

/**
 * Maps each API endpoint to its URL and HTTP method. Both switches must list the same endpoints.
 */
public class APIURLFactory {

    /**
     * Base della url di tutte le API.
     */
    public static final String kBaseURL = "https://api.service-host.example//api/v1/";

    /**
     * ottiene la URL dell'endpoint specificato.
     *
     * @param endpoint il nome dell'endpoint
     * @return la stringa dell' URL
     */
    public static String getURLForEndpoint(APIEndpoint endpoint) {
        // Endpoints not listed in this switch return null.
        String url = null;
        switch (endpoint) {
            case API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST:
                url = kBaseURL + "getVideosFromWordList";
                break;
            case API_ENDPOINT_GET_GALLERY: {
                url = kBaseURL + "getGallery";
                break;
            }
            default:
                break;
        }
        return url;
    }

    /**
     * ottiene il metodo di richesta della url.
     *
     * @param endpoint il nome dell'endpoint dal quale si recuperà il metodo.
     * @return il metodo. GET, POST, etc...
     */
    public static int getMethodForEndpoint(APIEndpoint endpoint) {
        // GET is the fallback for unlisted endpoints. Both current endpoints use POST, matching
        // the JSON body that APIRequest sends.
        int method = Request.Method.GET;
        switch (endpoint) {
            case API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST: {
                method = Request.Method.POST;
                break;
            }
            case API_ENDPOINT_GET_GALLERY: {
                method = Request.Method.POST;
                break;
            }
            default:
                break;
        }
        return method;
    }
}
