/*
 * Declares an empty class with no fields or methods.
 */
package h.d0.a.model;

public class ReservedModelC {

}
