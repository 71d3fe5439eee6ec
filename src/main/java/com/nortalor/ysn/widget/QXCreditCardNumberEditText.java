/*
 * An EditText for card numbers that accepts digits and spaces and regroups the digits with a space
 * at every index listed in blankPositions as the user types. Its length limit is the digit limit
 * plus the number of blanks that fall inside it, enforced with a LengthFilter. A TextWatcher
 * gathers the new text in onTextChanged, then afterTextChanged strips all spaces, re-inserts them
 * at the listed indices, sets the text back and moves the cursor. getRealText returns the digits
 * without the spaces.
 */
package com.nortalor.ysn.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import com.nortalor.ysn.utils.QXLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QXCreditCardNumberEditText extends EditText {

    public final String TAG = "CardNumberEditText";
    public final int DEFAULT_MAX_LENGTH = 19;
    /**
     * Indices in the formatted text, not digit counts. A space lands at index 4, 9, 14 and 19,
     * giving groups of four digits.
     */
    public List<Integer> blankPositions = new ArrayList<Integer>(Arrays.asList(4, 9, 14, 19));
    private static final char kongge = ' ';
    /**
     * The space is accepted so it can be typed, but typed spaces are stripped and re-placed on
     * each reformat.
     */
    private char[] numberChars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', ' '};

    private int inputType = InputType.TYPE_CLASS_NUMBER;
    private int realMaxLength = DEFAULT_MAX_LENGTH;

    public QXCreditCardNumberEditText(Context context) {
        super(context);
        initInputCondition();
    }

    public QXCreditCardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputCondition();
    }

    public QXCreditCardNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInputCondition();
    }

    public String getRealText() {
        // Removes every space, including any left by typing that was not reformatted.
        return super.getText().toString().replaceAll(" ", "");
    }

    private void initInputCondition() {
        setSingleLine();
        setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return numberChars;
            }

            @Override
            public int getInputType() {
                // Reporting a number input type asks the soft keyboard for its numeric layout.
                return inputType;
            }
        });
        addTextChangedListener(getCreditCardNomberWatcher());
        setRealMaxLength(realMaxLength);
    }


    /**
     * Stores the caller's list itself, so later changes to that list affect the grouping. The
     * length limit is recomputed from the kept digit limit.
     */
    public void setBlankPositions(List<Integer> blankPositions) {
        if (blankPositions != null) {
            this.blankPositions = blankPositions;
            setRealMaxLength(realMaxLength);
        } else {
            QXLogUtils.w(TAG, "blankPositions is null.");
        }
    }

    public void setRealMaxLength(int maxLength) {
        // Kept, so that a new list of blank positions keeps the caller's digit limit.
        realMaxLength = maxLength;
        if (maxLength > 0) {
            int i = 0;
            // Each blank index below the growing limit adds one slot. For example, 16 digits give
            // 16>4 → 17, 17>9 → 18, 18>14 → 19, 19>19 stops, so the limit is 19. With 19 digits,
            // the limit is 23.
            while (i < blankPositions.size() && maxLength > blankPositions.get(i)) {
                i++;
                maxLength++;
            }
        } else {
            QXLogUtils.w(TAG, "MaxLength not less than 0.");
            // A non-positive limit becomes 0, and LengthFilter(0) then blocks all input.
            maxLength = 0;
        }
        setMaxLength(maxLength);
    }

    private int maxLength;

    private void setMaxLength(int maxLength) {
        // Kept because afterTextChanged clamps the cursor to this formatted length.
        this.maxLength = maxLength;
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
    }

    private TextWatcher getCreditCardNomberWatcher() {
        return new TextWatcher() {
            int beforeTextLength = 0, onTextLength = 0;
            boolean isChanged = false;

            int location = 0;
            int konggeNumberB = 0;

            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Counts the spaces before the edit so afterTextChanged can tell how many the
                // reformat added.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == kongge) {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor position just after the user's edit, taken before the text is
                    // rebuilt.
                    location = QXCreditCardNumberEditText.this.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == kongge) {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    // Insertion happens only at an index below the current length, so no trailing
                    // space appears. For example, "12345" becomes "1234 5", while "1234" stays as
                    // it is.
                    while (index < buffer.length()) {
                        if (blankPositions.contains(index)) {
                            buffer.insert(index, kongge);
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right only by the number of added spaces. For example,
                    // typing a 5th digit after "1234" moves the cursor from 5 to 6. When spaces
                    // are removed, the cursor keeps its place.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // This re-enters the watcher. isChanged is still true, so the nested
                    // onTextChanged only resets it, and the nested afterTextChanged does nothing.
                    setText(str);
                    Editable etable = getText();
                    // The cursor is also clamped to the formatted length limit, so setSelection
                    // never goes past what the filter allows.
                    if (location > maxLength) {
                        location = maxLength;
                    }
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        };
    }
}
