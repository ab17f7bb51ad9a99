/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.prirolor.clipdisformessenger.media;

class PlaceholderStub {
}
