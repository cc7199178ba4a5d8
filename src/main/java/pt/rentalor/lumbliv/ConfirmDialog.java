/*
 * Shows a titleless dialog with a message and OK and Cancel text buttons, set in a Roboto Medium
 * font with white text on black by default. OK runs the onOkClicked hook and then dismisses, so
 * subclasses put their action there. The Cancel button calls the overridden cancel(), which does
 * nothing, and then dismisses. The back key dismisses a showing dialog directly. The constructor
 * wires all of this, so setColors and setCancelVisible can be called any time after construction.
 */
package pt.rentalor.lumbliv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {
    private Typeface typeface;

    TextView titleView;
    TextView messageView;
    TextView cancelButton;
    Activity activity;
    TextView okButton;
    String message;

    public ConfirmDialog showAndReturn(){
        show();
        return this;
    }

    public ConfirmDialog(Activity activity,String message) {

        super(activity);

        // Android requires window features to be requested before setContentView, or it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_l);

        this.activity = activity;
        this.message = message;
        // Views are looked up only after setContentView, because findViewById searches the
        // inflated layout.
        titleView = (TextView) findViewById(R.id.dialog_ok_titulo);
        messageView = (TextView) findViewById(R.id.dialog_tv_msg);

        messageView.setText(message);
        applyFont(messageView);

        okButton = (TextView) findViewById(R.id.dialog_tv_bt_ok);
        okButton.setText("OK");
        applyFont(okButton);
        okButton.setClickable(true);
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                onOkClicked();
                dismiss();
            }
        });

        cancelButton = (TextView) findViewById(R.id.dialog_tv_bt_cancel);
        cancelButton.setClickable(true);
        cancelButton.setText("Cancel");
        applyFont(cancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                dismiss();
            }
        });

        setCancelVisible(true);

        setCancelable(true);
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();

            }
        });

        setColors(Color.BLACK, Color.WHITE);

    }

    /**
     * Only the message and title get the text colour; the buttons keep their layout colours.
     */
    public void setColors(int bgcolor,int textcolor){
        messageView.setTextColor(textcolor);
        titleView.setTextColor(textcolor);
        RelativeLayout rela_dialog_root = (RelativeLayout) findViewById(R.id.dialogo_rela_root);
        rela_dialog_root.setBackgroundColor(bgcolor);
    }

    public void setCancelVisible(boolean b){
        // INVISIBLE keeps the button's space in the layout, so OK does not shift.
        cancelButton.setVisibility(b?View.VISIBLE:View.INVISIBLE);
    }


    /**
     * The typeface is loaded from assets once and cached for the later buttons. If loading fails,
     * the exception is printed, the view keeps its default font, and the next call tries again
     * because typeface is still null.
     */
    public void applyFont(TextView textView){
        try{
            if(typeface == null)
                typeface = Typeface.createFromAsset(activity.getAssets(), "roboto-medium.ttf");
            textView.setTypeface(typeface);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * This is an empty hook, run before dismiss when OK is tapped.
     */
    public void onOkClicked(){

    }

    /**
     * This override is empty, so the Cancel button's effect comes only from the dismiss() that
     * follows it.
     */
    @Override
    public void cancel(){

    }



    @Override
    public void onBackPressed() {
        if (isShowing())
            dismiss();
        else
            super.onBackPressed();
    }


}
