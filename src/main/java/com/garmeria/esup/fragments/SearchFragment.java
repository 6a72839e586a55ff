package com.garmeria.esup.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garmeria.esup.R;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

/**
 * Search of the cartable: a value for each task field the cartable filters on,
 * given back as a where clause of the form Field='v' and Field2='w'.
 */
public class SearchFragment extends Fragment {

    // the filterable task fields and the boxes they are typed in
    private static final String[] FIELDS = {
            SrvGetNewTaskResult.NID_WORK_ITEM,
            SrvGetNewTaskResult.WORKFLOW_TITEL,
            SrvGetNewTaskResult.TASK_TITEL,
            SrvGetNewTaskResult.TASK_START_DATE,
            SrvGetNewTaskResult.PROC_REQUESTER,
            SrvGetNewTaskResult.BIZ_CODE
    };
    private static final int[] FIELD_IDS = {
            R.id.search_NidWorkItem,
            R.id.search_WorkflowTitel,
            R.id.search_TaskTitel,
            R.id.search_TaskStartDate,
            R.id.search_ProcRequester,
            R.id.search_BizCode
    };

    private Callbacks searchListener;
    protected View rootView;

    public interface Callbacks {
        void OnWhereClauseChanged(String where);
    }

    public void setSearchListener(Callbacks searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_search, container, false);

        rootView.findViewById(R.id.search).setOnClickListener(v -> {
            if (searchListener != null)
                searchListener.OnWhereClauseChanged(getWhereClause());
        });

        rootView.findViewById(R.id.clear).setOnClickListener(v -> {
            for (int id : FIELD_IDS)
                ((EditText) rootView.findViewById(id)).setText("");
        });

        return rootView;
    }

    /**
     * Joins the filled fields as Field='value' terms with "and".
     */
    protected String getWhereClause() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < FIELDS.length; i++) {
            String value = ((EditText) rootView.findViewById(FIELD_IDS[i])).getText().toString().trim();
            if (TextUtils.isEmpty(value))
                continue;
            if (sb.length() > 0)
                sb.append(" and ");
            // quotes are doubled so the value stays inside the SQL literal
            sb.append(FIELDS[i]).append("='").append(value.replace("'", "''")).append("'");
        }
        return sb.toString();
    }
}
