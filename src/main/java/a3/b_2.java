/*
 * Declares a final subclass that adds no members to its superclass.
 */
package a3;

public final class b_2 extends j2.a_2 {}
