package pl.fenvolin.crashcourse.helpers;

import android.content.Context;
import android.widget.Toast;

import pl.fenvolin.crashcourse.activities.Game;

/**
 * 
 * Klasa służąca do wyświetlania okienek typu Toast podczas pracy w programie. 
 * 
 **/
public class Toaster {
    //Pokaż okienko typu toast z daną treścią przez dany czas.
    public static void ShowToast(final String msg, final int durationInSeconds) {
        // Does nothing when no Game instance exists.
        if(Game.GetInstance() != null) {
            // The toast is posted to the UI thread so it can be called from any thread.
            Game.GetInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = Game.GetInstance().getApplicationContext();
                    Toast toast = Toast.makeText(context, msg, durationInSeconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }
}
