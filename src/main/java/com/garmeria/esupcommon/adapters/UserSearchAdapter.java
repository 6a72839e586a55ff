/*
 * Backs an autocomplete list with a remote user search instead of ArrayAdapter's own item list.
 * CustomFilter.performFiltering runs on the Filter's worker thread: it puts the typed text into
 * the user name, first name and last name of a UserModel and fetches up to 50 users starting at
 * offset 0. publishResults then runs on the UI thread, swaps in the users list and notifies the
 * view. getCount and getItem read only that list, and getView shows each user's full name in a
 * right-aligned TextView.
 */
package com.garmeria.esupcommon.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.UserModel;
import com.garmeria.esupcommon.tasks.SearchUsersPagingTask;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class UserSearchAdapter extends ArrayAdapter<User> {
    private int resourceId;

    private Context context;
    /**
     * Null until the first non-null constraint is published; while it is null, getCount returns 0.
     */
    private List<User> users;
    private Filter filter;
    private Cookie cookie;

    public UserSearchAdapter(Context context, int resource, Cookie cookie) {
        super(context, resource);

        this.context = context;
        resourceId = resource;
        this.cookie = cookie;

        // A single filter instance is kept, and getFilter returns it on every call.
        filter = new CustomFilter();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Nullable
    @Override
    public User getItem(int position) {
        // Returns null, rather than throwing, for a missing list or an out-of-range position.
        return users == null || position < 0 || position >= users.size() ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("RtlHardcoded")
    @NonNull
    @Override
    public View getView(int position, @Nullable View retView, @NonNull ViewGroup parent) {
        if (retView == null) {
            // A new row is inflated only when no recycled view is offered.
            retView = LayoutInflater.from(context).inflate(resourceId, parent, false);
        }

        User item = getItem(position);
        if (item != null) {
            // The cast requires the resource layout's root to be a TextView; any other root throws
            // ClassCastException.
            TextView view = ((TextView) retView);
            view.setGravity(Gravity.RIGHT);
            view.setText(item.getFullName());
        }

        return retView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    class CustomFilter extends Filter {
        @Override
        public String convertResultToString(Object resultValue) {
            User user = (User) resultValue;
            // Sets the text placed in the input field when a suggestion is picked to the user's
            // full name.
            return user.getFullName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null constraint returns empty results (values null, count 0) without calling the
            // search.
            if (constraint != null) {
                UserModel userModel = new UserModel();
                userModel.setDeviceID("Mobile");
                userModel.setUserName(constraint.toString());
                userModel.setFirstName(constraint.toString());
                userModel.setLastName(constraint.toString());

                // The search call is synchronous, which is acceptable here because
                // performFiltering runs on the filter's background thread.
                List<User> found = SearchUsersPagingTask.search(cookie, userModel, 0, 50);

                results.values = found;
                results.count = found != null ? found.size() : 0;
            }

            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // On a null constraint the previous list is kept, but observers are still notified.
            if (constraint != null)
                users = (List<User>) results.values;
            notifyDataSetChanged();
        }
    }
}
