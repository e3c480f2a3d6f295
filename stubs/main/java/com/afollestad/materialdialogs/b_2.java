// Stand-in for material-dialogs' DialogAction (shortened to b_2): which button was clicked.
package com.afollestad.materialdialogs;

public enum b_2 {
    POSITIVE,
    NEGATIVE
}
