/*
 * Shows a dialog only while the given context can still host it: a null context, or an Activity
 * that is finishing, leads to a warning log instead of a dialog. Two overloads run the same check,
 * one for an already built AlertDialog and one for an AlertDialog.Builder. A context that is not
 * an Activity gets no finishing check and the dialog is shown at once.
 */
package android.app;

import android.content.Context;
import android.util.Log;

public class DialogUtils {

    public static final String TAG = "DialogUtils";


    /**
     * 在显示dialog之前验证 
     * context是否依然可用
     * @param context
     * @param alterDialog
     */
    public static void showDialogCheckIsFinishing(Context context , AlertDialog alterDialog){
        if(context != null){
            if(context instanceof  Activity){
                Activity act = (Activity) context;
                if(!act.isFinishing()){
                    alterDialog.show();
                    return ;
                }
            }else{
                alterDialog.show();
                return ;
            }
        }
        // Reached for a null context or a finishing Activity; the dialog is skipped and the caller
        // gets no return value to tell it was not shown.
        Log.w(TAG,"dialog is show when activity is finishing or is null");

    }

    /**
     * 在显示dialog之前验证 
     * context是否依然可用
     * @param context
     * @param alterDialog
     */
    public static void showDialogCheckIsFinishing(Context context , AlertDialog.Builder alterDialog){
        if(context != null){
            if(context instanceof  Activity){
                Activity act = (Activity) context;
                if(!act.isFinishing()){
                    // Builder.show() creates the dialog and shows it in one step.
                    alterDialog.show();
                    return ;
                }
            }else{
                alterDialog.show();
                return ;
            }
        }
        Log.w(TAG,"dialog is show when activity is finishing or is null");

    }

}
