/*
 * Keeps a TextInputLayout in step with edits to its EditText and restores the field's minimum
 * height whenever the text loses lines.
 */
package app.runtime;

import app.view.ViewSupport;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

public final class LineCountWatcher implements TextWatcher{public final TextInputLayout layout;
public final EditText editText;
/**
 * Seeded from the EditText at construction, so the first edit compares against the starting count.
 */
public int lastLineCount;
public LineCountWatcher(TextInputLayout layout,EditText editText){this.layout=layout;this.editText=editText;this.lastLineCount=editText.getLineCount();}
/**
 * Only a drop in lines resets the minimum height to the layout's C0, and only when it differs: 3
 * to 2 lines resets it, while 2 to 3 just records 3.
 */
@Override
public final void afterTextChanged(Editable editable){TextInputLayout layout=this.layout;layout.u(!layout.J0,false);if(layout.t){layout.n(editable);}if(layout.B){layout.v(editable);}EditText editText=this.editText;int lineCount=editText.getLineCount();int previousCount=this.lastLineCount;if(lineCount !=previousCount){if(lineCount <previousCount){WeakHashMap weakHashMap= ViewSupport.viewMap;if(editText.getMinimumHeight()!= layout.C0){editText.setMinimumHeight(layout.C0);}}this.lastLineCount=lineCount;}}
@Override
public final void beforeTextChanged(CharSequence charSequence,int i,int i1,int i2){}
@Override
public final void onTextChanged(CharSequence charSequence,int i,int i1,int i2){}
}
