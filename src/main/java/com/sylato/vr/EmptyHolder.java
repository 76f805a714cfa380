/*
 * Declares an empty final class with no fields or methods.
 */
package com.sylato.vr;

public final class EmptyHolder {

}
