/*
 * Stand-in for SimpleDialogFragment of android-styled-dialogs (com.avast:android-styled-dialogs), which is not served
 * here: a DialogFragment that shows an AlertDialog with the builder's title, message and buttons; a button closes it.
 */
package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON = "positive_button";
    private static final String ARG_NEGATIVE_BUTTON = "negative_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getCharSequence(ARG_TITLE))
                .setMessage(args.getCharSequence(ARG_MESSAGE));
        if (args.getCharSequence(ARG_POSITIVE_BUTTON) != null) {
            // Buttons get a null listener here, so a click only closes the dialog; the library's
            // SimpleDialogFragment also reports a click to the ISimpleDialogListener of its target
            // fragment or activity.
            builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE_BUTTON), null);
        }
        if (args.getCharSequence(ARG_NEGATIVE_BUTTON) != null) {
            builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE_BUTTON), null);
        }
        return builder.create();
    }

    public static class SimpleDialogBuilder {

        private FragmentManager fragmentManager;
        private Bundle args = new Bundle();

        SimpleDialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            args.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            args.putCharSequence(ARG_POSITIVE_BUTTON, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            args.putCharSequence(ARG_NEGATIVE_BUTTON, text);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, "simple_dialog");
            return fragment;
        }
    }
}
