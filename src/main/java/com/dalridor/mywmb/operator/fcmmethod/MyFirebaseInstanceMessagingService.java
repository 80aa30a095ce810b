package com.dalridor.mywmb.operator.fcmmethod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.Splash;

/**
 * Handles incoming FCM messages. Only the notification part reaches the user; data entries are
 * just logged.
 */
public class MyFirebaseInstanceMessagingService extends FirebaseMessagingService {

    private static String FinalTag="MyFirebaseMesService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

                                                                                               //Method for receiving message
                                                                //parameter: RemoteMessage remoteMessage
        super.onMessageReceived(remoteMessage);
                                                            //remoteMessage.getFrom => sender of the message
        Log.d(FinalTag,remoteMessage.getFrom());

                                                                            //getData => Additional Data sent along with Message
                                                                            //Data is in Pair form Key-Value stored in MAP
                                                                            //So it returns MAP WhichContain Pair
                                                               //.size() => Return the size of entry Available in MAP
        if (remoteMessage.getData().size() > 0)
        {
            // Data entries are logged only when the map is non-empty and are never passed to the
            // notification.
            Log.d(FinalTag, "Message DATA" + remoteMessage.getData());
            Log.d("remote msg",String.valueOf(remoteMessage.getData().size()));
        }

                                                                   //getNotification will return the notification
                                                                    //payload, or null for data-only messages
        if (remoteMessage.getNotification() == null)
        {
            // Data-only messages stop here, so they never produce a notification.
            return;
        }

        if (remoteMessage.getNotification().getBody()!= null)
        {
            Log.i("PVL","RECEIVED MESSAGE: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());

        }else {

            Log.d(FinalTag, "Msg" +
                    remoteMessage.getNotification().getBody());

            sendNotification(remoteMessage.getNotification().getBody());

        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        // Stops this service once its task is removed from recents.
        stopSelf();
    }

    /**
     * Posts the message text as a notification that opens Splash when tapped.
     */
    private void sendNotification(String messagerecived) {
        Intent myintent=new Intent( this,Splash.class );
        // CLEAR_TOP: if Splash is already in the task, the activities above it are closed instead
        // of another copy being stacked.
        myintent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // With FLAG_ONE_SHOT and request code 0, this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity( this,0, myintent,PendingIntent.FLAG_ONE_SHOT );

        // The sound is the app's raw resource notification_sound, addressed through the package
        // name. The defaults leave out DEFAULT_SOUND, which would play the system sound instead.
        Uri alarmsound= Uri.parse( "android.resource://"
                +getPackageName()+"/raw/notification_sound");

        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder( this )
                .setSmallIcon( R.mipmap.ic_app )
                .setContentTitle( getString( R.string.app_name ) )
                .setContentText( messagerecived )
                .setAutoCancel( true )
                .setSound( alarmsound )
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon( BitmapFactory.decodeResource(getResources(), R.drawable.app_icon) )
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentIntent( pendingIntent );

        NotificationManager notificationmanager =(NotificationManager)getSystemService( NOTIFICATION_SERVICE );
        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationmanager.notify( 0,notificationBuilder.build() );
    }
}
