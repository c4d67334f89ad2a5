/*
 * Builds a themed dialog from a layout with a bold title, a message and up to two buttons. The
 * Builder collects text and listeners through chained setters, and create() inflates the layout,
 * fills it and wires the button clicks. Each listener receives the dialog and
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. A button is shown only when its text was
 * set, and a click listener is attached only when both the text and the listener are non-null.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnevia.live.R;

//自定义dialog
public class CustomDialog extends Dialog {

    /**
     * The theme goes straight to Dialog; create() passes R.style.CustomDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the values that create() reads. Every setter returns this so calls can be chained, and
     * any field left unset stays null.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private android.content.DialogInterface.OnClickListener positiveListener;
        private android.content.DialogInterface.OnClickListener negativeListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                android.content.DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // The layout is inflated with no parent, so the dialog window becomes its only
            // container.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            View layout = inflater.inflate(R.layout.zhibo_customdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.confirm_btn)).setText(positiveText);
                // A button with text but no listener is still shown, but clicking it runs nothing
                // from this code and does not dismiss the dialog.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.confirm_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) { 
                                    // The listener field is read from the Builder when the click
                                    // happens. The listener gets the created dialog, so it can
                                    // dismiss it itself.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
            	// A null positive text hides the confirm button and the divider line; both are set to
            	// View.GONE, so neither takes space.
            	layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
            	layout.findViewById(R.id.id_line_line).setVisibility(View.GONE);
            }
            
            // set the cancel button
            if (negativeText != null) {
            	((Button) layout.findViewById(R.id.cancel_btn)).setText(negativeText);
                // Same rule as the confirm button: a listener is attached only when both the text
                // and the listener are set.
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.cancel_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) { 
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
            	// Hiding either button also hides the shared divider, so a lone remaining button
            	// has no line beside it.
            	layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
               
                layout.findViewById(R.id.id_line_line).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                 
            }
            // The fully configured layout becomes the content. When message is null, the message
            // view keeps whatever text the layout defines.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A null title clears the title view, because create() calls setText on it without
         * checking.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                android.content.DialogInterface.OnClickListener listener) {
            // Null text hides the cancel button and the divider in create(), whatever listener is
            // passed.
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }
    }

}
