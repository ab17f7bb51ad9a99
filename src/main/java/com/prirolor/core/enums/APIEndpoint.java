/*
 * Two constants naming API endpoints: videos from a word list, and gallery.
 */
package com.prirolor.core.enums;

public enum APIEndpoint {
    API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST,
    API_ENDPOINT_GET_GALLERY
}
