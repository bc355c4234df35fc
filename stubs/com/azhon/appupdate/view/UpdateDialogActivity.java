// Stand-in for the azhon app-update library's update dialog (not served): the activity type and its update button.
package com.azhon.appupdate.view;

import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateDialogActivity extends AppCompatActivity {
    public Button btnUpdate;
}
