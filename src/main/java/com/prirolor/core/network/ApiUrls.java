/*
 * Maps each ApiEndpoint to a fixed URL and HTTP method for the Volley request classes.
 * getEndpointUrl and getUrlForCategory both pass their result through withServer, so one system
 * property can redirect every host. The two URL methods differ only in how they handle the
 * category-content endpoint. getUrlForCategory builds that URL with a query parameter, while
 * getEndpointUrl throws because it has no category to add.
 */
package com.prirolor.core.network;

import com.android.volley.Request;

import com.prirolor.core.endpoints.ApiEndpoint;

public class ApiUrls
{
    /**
     * Returns the endpoint's URL after withServer. An endpoint with no case here leaves url null,
     * and withServer hands null back unchanged.
     */
    public static String getEndpointUrl(ApiEndpoint endpoint)
    {
        String url = null;

        switch (endpoint)
        {
            case API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST:
                url = "https://api.phrasevideo.example/api/v2/getVideosFromWordList";
                break;
            case API_ENDPOINT_GET_GALLERY_CATEGORY_CONTENT:
                // Category content needs a category value, so callers must build its URL with
                // getUrlForCategory instead.
                throw new RuntimeException("Can't build URL, missing parameters");
            case API_ENDPOINT_GET_GALLERY:
                url = "https://api.phrasevideo.example/api/v1/gallery";
                break;
            case API_ENDPOINT_GET_GALLERY_CATEGORIES:
                url = "https://api.phrasevideo.example/api/v2/getGalleryCategories";
                break;
            case API_ENDPOINT_GET_LOADING_THUMBNAILS:
                url = "https://api.phrasevideo.example/api/v2/getLoadingThumbnails";
                break;
            default:
                break;
        }
        return withServer(url);
    }

    /**
     * Only GALLERY_CATEGORY_CONTENT uses category, appended as given, so "music" gives
     * ...getGalleryCategoryContent?category=music. LOADING_THUMBNAILS has no case here, so it
     * yields null.
     */
    public static String getUrlForCategory(ApiEndpoint endpoint, String category)
    {
        String url = null;
        switch (endpoint)
        {
            case API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST:
                url = "https://api.phrasevideo.example/api/v2/getVideosFromWordList";
                break;
            case API_ENDPOINT_GET_GALLERY_CATEGORY_CONTENT:
                url = "https://api.phrasevideo.example/api/v2/getGalleryCategoryContent?category=" + category;
                break;
            case API_ENDPOINT_GET_GALLERY:
                url = "https://api.phrasevideo.example/api/v1/gallery";
                break;
            case API_ENDPOINT_GET_GALLERY_CATEGORIES:
                url = "https://api.phrasevideo.example/api/v2/getGalleryCategories";
                break;
            default:
                break;
        }
        return withServer(url);
    }

    /**
     * With the system property prirolor.server set (e.g. http://127.0.0.1:8089), the API and convert
     * service hosts in url are replaced by its value, so the app talks to that server instead.
     */
    public static String withServer(String url)
    {
        // The property is read on each call, so a change applies to URLs built afterwards. The
        // path and query after the replaced host are kept.
        String server = System.getProperty("prirolor.server");
        if (server == null || url == null) return url;
        return url.replace("https://api.phrasevideo.example", server).replace("http://video-service.example", server);
    }

    public static int getHttpMethod(ApiEndpoint endpoint)
    {
        // Only GALLERY and VIDEOS_FROM_WORD_LIST are POST. Every other endpoint, listed or falling
        // to default, gets GET.
        int method = Request.Method.GET;
        switch (endpoint)
        {
            case API_ENDPOINT_GET_GALLERY:
            case API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST:
                method = Request.Method.POST;
                break;
            case API_ENDPOINT_GET_GALLERY_CATEGORIES:
                method = Request.Method.GET;
                break;
            case API_ENDPOINT_GET_LOADING_THUMBNAILS:
                method = Request.Method.GET;
                break;
            case API_ENDPOINT_GET_GALLERY_CATEGORY_CONTENT:
                method = Request.Method.GET;
                break;
            default:
                method = Request.Method.GET;
        }
        return method;
    }

}
