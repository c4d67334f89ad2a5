/*
 * Full-screen dialog for entering text: an EditText takes the input, and a TextView preview
 * mirrors it on each change and may carry a nine-patch background decoded from backgroundPath.
 * onCreate turns integer codes for input mode, input class and IME action into EditText settings,
 * adds an optional length limit and shows the keyboard after a short delay. Submitting by IME
 * action or by the send button hides the keyboard, dismisses the dialog, renders the preview to a
 * bitmap and passes it with the text to EditResult. The callback is then cleared so it fires once.
 */
package com.dravonia.myshortvideo.ui.videoedit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravonia.myshortvideo.R;
import com.dravonia.myshortvideo.util.AndroidBug5497Workaround;
import com.dravonia.myshortvideo.util.ShowBitmapUtil;
import com.dravonia.myshortvideo.widget.NinePatchChunk;

import java.io.IOException;

public class EditBoxDialog extends Dialog {
    private int imeAction;
    private int inputMode;
    private int inputClass;
    private boolean multiLine;

    /**
     * Zero or negative means no length filter is installed in onCreate.
     */
    private int maxLength;
    private String backgroundPath;
    private String initialText;
    private EditResult resultCallback;
    private EditText editText;
    private TextView previewView;
    /**
     * Built in onCreate from inputMode plus the multi-line flag, then ORed with inputFlags from
     * inputClass.
     */
    private int inputType;
    private int inputFlags;

    /**
     * Dialog needs a real Context to build its window. The text, background, limits, input options
     * and the callback come from the caller.
     */
    protected EditBoxDialog(Context context, String initialText, String backgroundPath, int maxLength,
                            int inputMode, int inputClass, int imeAction, boolean multiLine,
                            EditResult resultCallback) {
        super(context);
        this.initialText = initialText;
        this.backgroundPath = backgroundPath;
        this.maxLength = maxLength;
        this.inputMode = inputMode;
        this.inputClass = inputClass;
        this.imeAction = imeAction;
        this.multiLine = multiLine;
        this.resultCallback = resultCallback;
    }

    public interface EditResult {
        void onEditFinished(Bitmap background, String content);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // editText is assigned in onCreate, so this only works after the dialog has been created.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void submit() {
        hideKeyboard();
        dismiss();
        if (resultCallback != null) {
            // The preview is rendered after dismiss(). Clearing resultCallback means a second
            // submit, for example the IME action followed by the button, reports nothing more.
            Bitmap bitmap = ShowBitmapUtil.createViewBitmap(previewView);
            resultCallback.onEditFinished(bitmap, previewView.getText().toString());
            resultCallback = null;
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Semi-transparent black behind the dialog content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_edit_wrap);
        AndroidBug5497Workaround.attach(this);


        TextView title = findViewById(R.id.tv_title);
        editText = findViewById(R.id.ed_main);
        previewView = findViewById(R.id.tv_show);
        editText.setText(initialText);
        previewView.setText(initialText);
        int imeOptions = editText.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI stops landscape keyboards from covering the screen with a
        // full-screen editor. The options are read again on the next line, so each IME action set
        // below keeps this flag.
        editText.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // 设置输入法选项文本
        int inputContentTypeOptions = editText.getImeOptions();
        // Mode codes: 0 multi-line text, 1 email, 2 signed number, 3 phone, 4 URI, 5 signed
        // decimal, 6 plain text. Any other code leaves inputType unchanged, which is 0 on a new
        // dialog.
        switch (inputMode) {
            case 0:
                inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case 1:
                inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case 2:
                inputType = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case 3:
                inputType = EditorInfo.TYPE_CLASS_PHONE;
                break;
            case 4:
                inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI;
                break;
            case 5:
                inputType = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED
                        | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 6:
                inputType = EditorInfo.TYPE_CLASS_TEXT;
                break;
            default:
                break;
        }

        if (multiLine) {
            inputType |= EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        editText.setInputType(inputType | inputFlags);
        // Class codes: 0 password, which also sets the text class; 1 no suggestions; 2 to 4
        // capitalize words, sentences or characters. For example, mode 6 with class 2 yields
        // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_WORDS.
        switch (inputClass) {
            case 0:
                inputFlags = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case 1:
                inputFlags = EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case 2:
                inputFlags = EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case 3:
                inputFlags = EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case 4:
                inputFlags = EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
        }
        // This call sets the input type that takes effect, now that inputFlags holds the
        // inputClass choice.
        editText.setInputType(inputType | inputFlags);
        // Action codes 0 to 4 select none, done, send, search or go, and any other code falls back
        // to none.
        switch (imeAction) {
            case 0:
                editText.setImeOptions(inputContentTypeOptions | EditorInfo.IME_ACTION_NONE);
                break;
            case 1:
                editText.setImeOptions(inputContentTypeOptions | EditorInfo.IME_ACTION_DONE);
                break;
            case 2:
                editText.setImeOptions(inputContentTypeOptions | EditorInfo.IME_ACTION_SEND);
                break;
            case 3:
                editText.setImeOptions(inputContentTypeOptions | EditorInfo.IME_ACTION_SEARCH);
                break;
            case 4:
                editText.setImeOptions(inputContentTypeOptions | EditorInfo.IME_ACTION_GO);
                break;
            default:
                editText.setImeOptions(inputContentTypeOptions | EditorInfo.IME_ACTION_NONE);
                break;
        }

        // With maxLength 20, typing or pasting beyond 20 characters is cut at 20.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        // The 200 ms delay lets the dialog window attach and gain focus, since showSoftInput acts
        // only on a focused view. The cursor is placed after initialText.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                //光标放到文字后面
                editText.setSelection(editText.length());
                showKeyboard();
            }
        }, 200);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any real IME action submits. IME_NULL, which a hardware Enter key sends, submits
                // only on key-down, so one press does not submit on both down and up.
                if (actionId != EditorInfo.IME_NULL || (actionId == EditorInfo.IME_NULL
                        && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                submit();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requests layout so the preview's size follows the new text before submit renders
                // it.
                String cs = s.toString();
                previewView.setText(cs);
                previewView.requestLayout();
            }
        });

        // Sets the background only when the file decodes to a bitmap with a valid nine-patch
        // chunk, using the chunk's padding from NinePatchChunk.deserialize as the drawable
        // padding. An undecodable file or a missing chunk ends in the silent catch, and the
        // preview keeps the background it had.
        try {
            Bitmap ninebitmap = BitmapFactory.decodeFile(backgroundPath);
            byte[] chunk = ninebitmap.getNinePatchChunk();
            if (chunk == null) {
                throw new Exception("");
            }
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchDrawable drawable = new NinePatchDrawable(getContext().getResources(), ninebitmap,
                        chunk,
                        NinePatchChunk.deserialize(chunk).padding, null);
                previewView.setBackgroundDrawable(drawable);
            }
            previewView.requestLayout();
            previewView.invalidate();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }


    }
}
