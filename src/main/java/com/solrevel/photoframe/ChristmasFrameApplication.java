package com.solrevel.photoframe;

import android.app.Application;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The application: holds the permission flag Splash keeps and the root reference of the database.
 */
public class ChristmasFrameApplication extends Application {
    /**
     * Static, so it starts false again in every new process.
     */
    public static boolean permissionsGranted;
    public static DatabaseReference database;
    /**
     * The running application, so AdManager can build its ad without an activity.
     */
    static ChristmasFrameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because AdManager.getInstance reads it and finds null until this runs.
        instance = this;
        database = FirebaseDatabase.getInstance().getReference();
    }
}
