/*
 * Declares an empty package-private class with no members.
 */
package com.tallevel.voicechanger.activities.base;

class EmptyStub {}
