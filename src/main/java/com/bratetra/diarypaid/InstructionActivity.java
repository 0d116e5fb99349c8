/*
 * Displays a fixed screen from the backup help layout, with no logic of its own.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.os.Bundle;

public class InstructionActivity extends Activity
{

    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backuphelp);
    }
}
