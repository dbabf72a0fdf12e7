/*
 * Inflates the PIN entry layout and returns it; the fragment keeps no state and sets no listeners
 * on the view.
 */
package net.aldemex.tsptracker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.aldemex.tsptracker.R;

public class InputPinFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_pin, null);
        return view;
    }
}
