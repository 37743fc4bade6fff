/*
 * Declares an empty final class with no fields or methods.
 */
package com.GarreRen.yyb;

public final class Empty {
}
