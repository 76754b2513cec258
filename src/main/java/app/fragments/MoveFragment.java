/*
 * Shows the paste bar for a pending move or copy. show puts the document list and delete flag into
 * the arguments and replaces whatever is in container_save. setTarget records the destination and
 * enables paste, whether the view exists yet or not. Paste starts MoveOrCopyTask on the host
 * activity's executor, and cancel removes the fragment. Both clear AppState.pasteMode, and the
 * host must be a StorageInfoActivity.
 */
package app.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.tasks.MoveOrCopyTask;
import common.AppState;
import common.Strings;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.StorageInfoActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model.DocumentInfo;

public final class MoveFragment extends Fragment
        implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    public DocumentInfo targetDoc;
    public ArrayList docList;
    public ProgressBar progressBar;
    public ImageButton pasteButton;
    public TextView titleText;
    public TextView targetNameText;

    /**
     * delete is passed unchanged to MoveOrCopyTask on paste. Because the commit allows state loss,
     * it can go ahead after the activity has saved state, and then the fragment is not restored.
     */
    public static void show(FragmentManager manager, ArrayList docList, boolean delete) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("doc_list", docList);
        args.putBoolean("delete_after", delete);
        MoveFragment fragment = new MoveFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container_save, fragment, "MoveFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * May run before the view exists. The name is then set, and paste enabled, in onActivityCreated.
     */
    public final void setTarget(DocumentInfo doc) {
        targetDoc = doc;

        // A null doc clears only the field and leaves the text and button as they were. Paste
        // still does nothing, because onClick checks targetDoc.
        if (targetNameText != null && doc != null) {
            targetNameText.setText(doc.displayName);
            pasteButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies a target stored before the view existed.
        if (targetDoc != null) {
            targetNameText.setText(targetDoc.displayName);
            pasteButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The host must be a StorageInfoActivity, or this cast throws.
        StorageInfoActivity activity = (StorageInfoActivity) getActivity();
        switch (view.getId()) {
            case android.R.id.button1:
                try {
                    // Without a target, paste does nothing and pasteMode stays set.
                    if (targetDoc != null) {
                        boolean delete = getArguments().getBoolean("delete_after");
                        MoveOrCopyTask task = new MoveOrCopyTask(activity, docList, targetDoc, delete);
                        task.executeOnExecutor(activity.getTaskExecutor(), new Void[0]);
                        // pasteMode is cleared once the task starts, but the fragment stays in
                        // place.
                        AppState.pasteMode = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case android.R.id.button2:
                try {
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                    AppState.pasteMode = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // onCreateView reads docList.size(), so the fragment needs these arguments.
            docList = args.getParcelableArrayList("doc_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_move, container, false);
        ImageButton cancelButton = (ImageButton) view.findViewById(android.R.id.button2);
        cancelButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(android.R.id.title);
        titleText.setText("Paste " + Strings.formatCount(docList.size()) + " in ");
        titleText.setEnabled(false);
        targetNameText = (TextView) view.findViewById(android.R.id.text1);
        pasteButton = (ImageButton) view.findViewById(android.R.id.button1);
        pasteButton.setOnClickListener(this);
        // Paste stays disabled until setTarget or onActivityCreated supplies a target.
        pasteButton.setEnabled(false);
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        return view;
    }
}
