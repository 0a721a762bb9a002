/*
 * Lists the comments of one item fetched from the app's server and lets the user post a new one.
 * The item key is fixed in the arguments by newInstance, and onCreateView builds the list and
 * starts the first load. Loading and posting go through HttpClient, whose callbacks arrive on the
 * main thread. A load reports the count back to a detail activity, and a successful post is handed
 * to the activity as OnUserActionCommentPost.
 */
package com.zalralor.devpackage.comments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnUserActionCommentPost;

import net.manageapps.app_97309.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of an item, from the app's server, and a field to post one. Its activity hears of
 * the count and of each comment posted.
 */
public class CommentsListFragment extends Fragment {
    public static final String TAG = CommentsListFragment.class.getName();
    /**
     * The server's item key, "<commentType>_<guid>", read from the arguments in onCreateView.
     */
    private String item;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private EditText field;

    public static CommentsListFragment newInstance(String commentType, String guid) {
        Bundle args = new Bundle();
        // For example, newInstance("music", "abc") stores "music_abc".
        args.putString("item", Strings.build(commentType, "_", guid));
        CommentsListFragment fragment = new CommentsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        item = getArguments().getString("item");
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.comments_list);
        emptyView = (TextView) view.findViewById(R.id.comments_empty);
        // The list shows emptyView whenever the adapter has no rows, so its text doubles as the
        // loading and the no-comments message.
        list.setEmptyView(emptyView);
        list.setAdapter(adapter);
        field = (EditText) view.findViewById(R.id.comment_field);
        view.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
        // The first load keeps the empty list and shows the loading text.
        getComments(false, true);
        return view;
    }

    /**
     * Loads the comments anew: clearList drops the shown ones at once, showLoading says that they
     * are loading while the list is empty.
     */
    public void getComments(boolean clearList, boolean showLoading) {
        // Before onCreateView has run there is nothing to fill, so an early call from the host is
        // a no-op.
        if (adapter == null) {
            return;
        }
        if (clearList) {
            adapter.clear();
        }
        if (showLoading) {
            emptyView.setText(R.string.loading);
        }
        // Uri.encode escapes the key for the query, so a key such as "news_a b" is sent as
        // "news_a%20b".
        HttpClient.get().callApi("GET", "/comments?item=" + Uri.encode(item), null, new HttpClient.ApiCallback() {
            @Override
            public void onAnswer(String answer) {
                // Null means the call failed. The answer arrives later on the main thread, so the
                // fragment may already be detached; then getActivity() and the views are no longer
                // usable.
                if (answer == null || !isAdded()) {
                    return;
                }
                try {
                    JSONArray comments = new JSONArray(answer);
                    // Cleared here as well, so that a reload without clearList replaces the rows
                    // instead of appending to them.
                    adapter.clear();
                    for (int i = 0; i < comments.length(); i++) {
                        adapter.add(comments.getJSONObject(i).getString("body"));
                    }
                    // Only after a successful load does the empty text switch from loading to no
                    // comments.
                    emptyView.setText(R.string.no_comments);
                    // The count goes to whichever of the two detail base classes hosts the
                    // fragment; any other host is not told.
                    if (getActivity() instanceof BaseDetailActivity) {
                        ((BaseDetailActivity) getActivity()).updateCommentsCount(comments.length());
                    } else if (getActivity() instanceof BaseDetailMvpActivity) {
                        ((BaseDetailMvpActivity) getActivity()).updateCommentsCount(comments.length());
                    }
                } catch (Exception e) {
                    // A malformed answer is only logged; the count is not reported and the empty
                    // text keeps its previous message.
                    L.e(TAG, "Bad comments answer: " + answer, e);
                }
            }
        });
    }

    private void postComment() {
        // Trimmed, so text made only of whitespace counts as empty and is not sent.
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The device id identifies the author; for example, item "music_abc" gives
        // "/comments?item=music_abc&user=<device id>".
        String path = Strings.build("/comments?item=", Uri.encode(item), "&user=", Uri.encode(Utils.getDeviceId()));
        HttpClient.get().callApi("POST", path, text, new HttpClient.ApiCallback() {
            @Override
            public void onAnswer(String answer) {
                if (answer == null || !isAdded()) {
                    return;
                }
                try {
                    String commentId = new JSONObject(answer).getString("id");
                    // The field is cleared only after the server has returned an id. The host
                    // activity must implement OnUserActionCommentPost; otherwise the cast throws
                    // and lands in the catch below.
                    field.setText("");
                    ((OnUserActionCommentPost) getActivity()).onCommentPostedSuccessfully(commentId);
                } catch (Exception e) {
                    L.e(TAG, "Bad answer to a comment: " + answer, e);
                }
            }
        });
    }

    public void showKeyboard() {
        // field is null until onCreateView has run, so an early call does nothing.
        if (field != null) {
            field.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
