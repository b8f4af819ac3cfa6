// Stand-in for the AndroidAutoSize library (me.jessyan.autosize): only the members this app calls,
// written from its calls.
package me.jessyan.autosize.unit;

/** The extra unit scaled with the design size: none, or pt (1/72 inch). */
public enum Subunits {
    NONE, PT
}
