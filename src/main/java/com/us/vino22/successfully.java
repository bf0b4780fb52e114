/*
 * Shows the text from the "description" extra and, when Proceed is pressed, opens MainActivity as
 * a fresh task.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class successfully extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successfully);
        TextView description = findViewById(R.id.description);
        // The launching Intent must carry extras; getExtras() returns null otherwise and this line
        // throws.
        description.setText(getIntent().getExtras().getString("description"));

        Button proceed = findViewById(R.id.btnProceed);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(successfully.this, MainActivity.class);
                // Clearing the task removes this screen and all others in the task, so Back cannot
                // return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

}
