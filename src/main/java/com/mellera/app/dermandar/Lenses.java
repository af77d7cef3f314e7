/*
 * Shows two lens rows, and a click on either goes through select. select stores the lens's enum
 * name and the title text shown for it, marks only that row as selected, and updates the
 * current-lens label. The starting row is chosen by a simulated click, so lensId and lensName are
 * set before Done can be pressed. Cancel answers with no data.
 */
package com.mellera.app.dermandar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellera.app.R;
import com.mellera.app.databinding.ActivityLensesBinding;

/**
 * The lens picker of DermandarActivity. It starts on the "CurrentLens" extra, and Done answers
 * RESULT_OK with the picked lens under "lensId" (a DermandarActivity.lenses name) and "lensName".
 */
public class Lenses extends Activity {

    private ActivityLensesBinding binding;
    /**
     * The last selection made through select. Done sends these values back.
     */
    private String lensId;
    private String lensName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLensesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.none.setOnClickListener(v -> select(DermandarActivity.lenses.none, binding.none, binding.title0));
        binding.ultrawide.setOnClickListener(v -> select(DermandarActivity.lenses.ultrawide, binding.ultrawide, binding.title1));
        // Only an exact ultrawide name selects that row. A missing or unknown extra selects none.
        if (DermandarActivity.lenses.ultrawide.toString().equals(getIntent().getStringExtra("CurrentLens"))) {
            // performClick runs the listener set just above, so the listeners have to be set
            // before this line.
            binding.ultrawide.performClick();
        } else {
            binding.none.performClick();
        }

        binding.cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        binding.done.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("lensId", lensId);
            data.putExtra("lensName", lensName);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void select(DermandarActivity.lenses lens, View row, TextView title) {
        lensId = lens.toString();
        lensName = title.getText().toString();
        // The row is compared by identity, so exactly one row ends up selected.
        binding.none.setSelected(row == binding.none);
        binding.ultrawide.setSelected(row == binding.ultrawide);
        binding.currentLense.setText(getString(R.string.lenses_current, lensName));
    }
}
