// Stand-in for the esafirm image picker's ReturnMode (library not served): only the value the app
// passes.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
