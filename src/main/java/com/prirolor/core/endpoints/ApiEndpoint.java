/*
 * Names the server API endpoints as constants; no URLs or behavior are attached here.
 */
package com.prirolor.core.endpoints;

public enum ApiEndpoint {
    API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST,
    API_ENDPOINT_GET_GALLERY,
    API_ENDPOINT_GET_GALLERY_CATEGORIES,
    API_ENDPOINT_GET_GALLERY_CATEGORY_CONTENT,
    API_ENDPOINT_GET_LOADING_THUMBNAILS
}
