/*
 * Declares a final subclass with an empty body, so it inherits everything unchanged.
 */
package a3;

public final class c extends i2.c {}
