/*
 * Builds a scrollable form for one map feature, with one row per editable layer field, and sends
 * the entered values to the server. onCreateView decodes the layer node, the feature and its
 * optional current values from JSON arguments, then calls createRow for each field. Each row is
 * either a free-text box or a spinner filled by an async domain lookup. The domains list tracks
 * pending lookups, and the send button stays disabled until it is empty. On send, an optional
 * geo-fence distance check runs, then save either stores the feature directly or, in indirect
 * mode, submits a FeatureChange holding only the fields that differ from the current values.
 */
package com.garmeria.map.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.contract.ClsFeature;
import com.garmeria.map.contract.FieldDomain_Values;
import com.garmeria.map.contract.LayerExtendFieldHeader;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.ClsExtendedFeature;
import com.garmeria.map.contract.mobile_gis.FeatureChange;
import com.garmeria.map.task.GetDomainInfoTask;
import com.garmeria.map.task.SaveFeatureTask;
import com.garmeria.map.task.mobile_gis.CreateChangeTask;
import com.garmeria.map.task.mobile_gis.GetFormByIdTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Fragment state is rebuilt from arguments in every onCreateView call, so callers must pass
 * ARG_NODE and ARG_FEATURE as JSON strings; ARG_FEATURE_DATA and ARG_SAVE_INDIRECT are optional.
 */
public class FeatureFragment extends BaseFragment {
    public static final String ARG_NODE = "arg.node";
    public static final String ARG_FEATURE = "arg.feature";
    public static final String ARG_FEATURE_DATA = "arg.feature.data";
    public static final String ARG_SAVE_INDIRECT = "arg.save.indirect";
    /**
     * Pixel size of one density-independent unit, used to scale every margin and size built in
     * code.
     */
    protected int dp1;
    protected MapLayerNode node;
    /**
     * Current field values of the feature; null when no data argument was given, in which case
     * every field counts as changed.
     */
    protected ClsExtendedFeature featureData;
    protected ClsFeature feature;
    /**
     * Maps each header that got a row to its input view (EditText or Spinner); getFields reads
     * values back through this map.
     */
    protected HashMap<LayerExtendFieldHeader, View> extendedFields;
    protected FeatureListener featureListener;
    protected boolean saveIndirect;
    /**
     * Domain ids whose lookup is still pending; send is enabled only once this is empty.
     */
    protected List<UUID> domains;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null when there is no context or no arguments leaves the fragment without a
        // view, so later getView() checks in callbacks see null.
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        if (getContext() == null || arguments == null)
            return null;

        dp1 = Utils.dip2pix(getContext(), 1);
        node = new Gson().fromJson(arguments.getString(ARG_NODE), MapLayerNode.class);
        feature = new Gson().fromJson(arguments.getString(ARG_FEATURE), ClsFeature.class);
        featureData = arguments.containsKey(ARG_FEATURE_DATA) ? new Gson().fromJson(arguments.getString(ARG_FEATURE_DATA), ClsExtendedFeature.class) : null;
        extendedFields = new HashMap<>();
        saveIndirect = arguments.getBoolean(ARG_SAVE_INDIRECT, false);
        domains = new ArrayList<>();
        final ScrollView view = (ScrollView) inflater.inflate(R.layout.fragment_map_feature, container, false);

        LinearLayout root = view.findViewById(R.id.root);
        final Button send = view.findViewById(R.id.send);
        send.setEnabled(false);

        // In indirect mode the form definition is fetched first, and rows are built only after it
        // arrives; if it fails, no rows are built and send stays disabled.
        if (saveIndirect) {
            final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "", "دریافت اطلاعات فرم", true, false);
            new GetFormByIdTask(getCookie(), getUser(), getPermissions(), node.getLayer().getID(), (form, errorID) -> {
                // The fragment may have been detached while the request ran, so nothing is touched
                // without a context.
                if (getContext() == null)
                    return;
                progressDialog.dismiss();
                if (form != null) {
                    try {
                        JSONObject json = new JSONObject(form.getFields());
                        // only the layer headers that the form lists get a row
                        for (LayerExtendFieldHeader exFieldHeader : node.getLayerHeaders())
                            if (json.has(exFieldHeader.getFeildName()))
                                createRow(root, exFieldHeader);
                        // Rows with domain fields have already added their ids to domains, so send
                        // stays off here until the last domain lookup finishes.
                        send.setEnabled(domains.size() == 0);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                } else
                    ToastEx.show(getContext(), "خطا در دریافت اطلاعات فرم");
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            for (LayerExtendFieldHeader exFieldHeader : node.getLayerHeaders())
                createRow(root, exFieldHeader);
            send.setEnabled(domains.size() == 0);
        }

        send.setOnClickListener((v) -> {
            // A negative configured distance (the default is -1) turns the geo-fence check off.
            // With distance 50, a measured minimum distance of 30 saves, while 80 only shows a
            // toast with both numbers.
            int distance = Integer.parseInt(EsupFactory.getConfigString("setting.map.geo_fence.distance", "-1"));
            if (distance >= 0) {
                String geogWKT = feature.getGeogWKT();
                if (!TextUtils.isEmpty(geogWKT))
                    Utils.receiveLastKnownLocation(getContext(), (location) -> {
                        if (location != null) {
                            int minDistance = com.garmeria.map.Utils.getMinDistance(geogWKT, new double[]{location.getLatitude(), location.getLongitude()});
                            if (minDistance <= distance) {
                                // Disabled before saving so repeated taps cannot start a second
                                // save; the save callback enables it again.
                                send.setEnabled(false);
                                save();
                            } else
                                ToastEx.show(getContext(), "عدم رعایت فاصله\nفاصله مجاز " + distance + " فاصله کنونی " + minDistance);
                        } else
                            ToastEx.show(getContext(), "خطا در تشخیص موقعیت");
                    });
                else
                    ToastEx.show(getContext(), "خطای عارضه");
            } else {
                send.setEnabled(false);
                save();
            }
        });
        return view;
    }

    public void setFeatureListener(FeatureListener listener) {
        featureListener = listener;
    }

    /**
     * Rows are appended in call order. Headers with status "BuiltIn-Calc" are skipped here and
     * again in getFields, so they never get a view or a value.
     */
    protected void createRow(@NonNull ViewGroup root, LayerExtendFieldHeader exFieldHeader) {
        if (getContext() == null)
            return;

        if ((exFieldHeader.getStatus().equals("BuiltIn-Calc")))
            return;

        LinearLayout row = new LinearLayout(getContext());
        LinearLayout.LayoutParams rootLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLP.setMargins(5 * dp1, 10 * dp1, 5 * dp1, 0);
        rootLP.gravity = Gravity.CENTER;
        row.setLayoutParams(rootLP);

        // The row is added before its children are built, so the label is added last and appears
        // after the input box.
        root.addView(row);

        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams llLP = new LinearLayout.LayoutParams(200 * dp1, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(llLP);

        row.addView(ll);

        ViewCompat.setBackground(ll, ContextCompat.getDrawable(getContext(), R.drawable.bg_round));
        //noinspection ConstantConditions
        ll.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.md_indigo_100), PorterDuff.Mode.SRC_ATOP);

        View value;
        // A header without a domain id gets a plain text box; one with a domain id gets a spinner
        // whose entries come from the server.
        if (exFieldHeader.getNidDomain() == null) {
            EditText et = new EditText(getContext());
            ViewGroup.LayoutParams etLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            et.setLayoutParams(etLP);
            et.setPadding(0, 0, 0, 0);
            et.setBackgroundColor(Color.TRANSPARENT);
            ll.addView(et);
            value = et;
            if (featureData != null)
                try {
                    // the field value is read from the feature data
                    et.setText(Objects.toString(featureData.getValue(exFieldHeader.getFeildName()), ""));
                } catch (Exception e) {
                    Logger.log(e);
                }
        } else {
            // The progress bar is shown until the domain lookup answers, then hidden whether it
            // succeeded or not.
            final ProgressBar pb = new ProgressBar(getContext());
            LinearLayout.LayoutParams pbLP = new LinearLayout.LayoutParams(16 * dp1, 16 * dp1);
            pbLP.setMargins(2 * dp1, 2 * dp1, 2 * dp1, 2 * dp1);
            pb.setLayoutParams(pbLP);
            ll.addView(pb);

            final Spinner sp = new Spinner(getContext());
            LinearLayout.LayoutParams spLP = new LinearLayout.LayoutParams(0, 30 * dp1);
            spLP.weight = 1;
            sp.setLayoutParams(spLP);
            sp.setGravity(Gravity.CENTER);

            new GetDomainInfoTask(cookie, user, getPermissions(), exFieldHeader.getNidDomain(), (domainInfo, errorID) -> {
                // The id is removed before the context check, so a detached fragment still clears
                // its pending entry.
                domains.remove(exFieldHeader.getNidDomain());
                pb.setVisibility(View.GONE);
                if (getContext() == null)
                    return;
                if (domainInfo != null) {
                    List<FieldDomain_Values> values = domainInfo.getDomain_Values();
                    DomainAdapter adapter = new DomainAdapter(getContext(), 0, values);
                    sp.setAdapter(adapter);

                    // Preselection matches the stored value against each entry's display value,
                    // not its key. If there is no match or no stored value, a null entry is
                    // inserted at position 0.
                    if (featureData != null) {
                        Object fieldValue = featureData.getValue(exFieldHeader.getFeildName());
                        int index = -1;
                        if (fieldValue != null) {
                            for (FieldDomain_Values domain : values)
                                if (Utils.arePersianEqual(domain.getDomainValue(), String.valueOf(fieldValue))) {
                                    index = values.indexOf(domain);
                                    break;
                                }
                        }
                        if (fieldValue == null || index == -1)
                            adapter.insert(null, 0);
                        sp.setSelection(index);
                    }

                    // Only the last domain lookup to finish enables send, and only while the
                    // fragment still has a view.
                    if (domains.size() == 0 && getView() != null)
                        getView().findViewById(R.id.send).setEnabled(true);
                } else
                    ToastEx.show(getContext(), "خطا در دریافت اطلاعات دامنه");
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Added right after the lookup is started, so the id is counted as pending before its
            // callback can remove it; a duplicate id is listed twice and removed once per
            // callback.
            domains.add(exFieldHeader.getNidDomain());

            ll.addView(sp);
            value = sp;
        }

        extendedFields.put(exFieldHeader, value);

        TextView tv = new TextView(getContext());
        tv.setText(exFieldHeader.getFeildHeader());
        LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(100 * dp1, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLP.setMargins(4 * dp1, 0, 4 * dp1, 0);
        tvLP.gravity = Gravity.CENTER;
        tv.setLayoutParams(tvLP);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        row.addView(tv);
    }

    protected void save() {
        // Works on a copy so the fragment's own feature, whose GUID decides Create versus Update,
        // stays unchanged. A missing GUID on the copy is filled with a random one.
        ClsFeature fClone = ClsFeature.copy(feature);
        if (fClone.getGUID() == null)
            fClone.setGUID(UUID.randomUUID());
        // In indirect mode only changed fields are sent; in direct mode every field is sent.
        fClone.setLayerExtendFields(getFields(saveIndirect));

        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "", "ارسال اطلاعات", true, false);
        // Shared result handler for both save paths. Send is re-enabled on every outcome, but
        // featureListener hears only of a returned FeatureChange or a ClsFeature with no business
        // errors.
        MapCommon.GetData onSaved = (data) -> {
            if (getContext() == null || getView() == null)
                return;
            progressDialog.dismiss();
            getView().findViewById(R.id.send).setEnabled(true);
            if (data == null)
                ToastEx.show(getContext(), "خطا در ذخیره سازی عارضه");
            else if (data instanceof FeatureChange) {
                if (featureListener != null)
                    featureListener.onSuccess();
            } else if (data instanceof ClsFeature) {
                ClsFeature result = (ClsFeature) data;
                // A ClsFeature carrying business errors re-enables send but shows no message.
                if (result.getErrorResult() == null || result.getErrorResult().getBizErrors() == null || result.getErrorResult().getBizErrors().length == 0)
                    if (featureListener != null)
                        featureListener.onSuccess();
            }
        };
        if (saveIndirect) {
            FeatureChange featureChange = getFeatureChange(fClone);
            // A null change means building it threw, so the dialog is closed and send re-enabled
            // here, since no task callback will run.
            if (featureChange != null)
                new CreateChangeTask(getCookie(), getUser(), getPermissions(), featureChange, (change, errorID) -> onSaved.onResult(change))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else {
                progressDialog.dismiss();
                if (getView() != null)
                    getView().findViewById(R.id.send).setEnabled(true);
                ToastEx.show(getContext(), "خطا در اطلاعات عارضه");
            }
        } else
            new SaveFeatureTask(getCookie(), getUser(), getPermissions(), fClone, (savedFeature, errorID) -> onSaved.onResult(savedFeature))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Values are compared as strings, with null read as "", using arePersianEqual; with no feature
     * data every value counts as changed.
     */
    protected boolean isChanged(String key, String value) {
        return featureData == null || !Utils.arePersianEqual(Objects.toString(value, ""), Objects.toString(featureData.getValue(key), ""));
    }

    /**
     * Returns copies of the headers, with the entered value stored in each copy's status field;
     * the original node headers are not modified. A text box gives its text, a spinner gives the
     * selected entry's domain key, and a null spinner entry or a header with no view gives null.
     */
    protected List<LayerExtendFieldHeader> getFields(boolean onlyChanged) {
        List<LayerExtendFieldHeader> result = new ArrayList<>();
        for (LayerExtendFieldHeader header : node.getLayerHeaders()) {
            if ((header.getStatus().equals("BuiltIn-Calc")))
                continue;
            String value = null;
            View view = extendedFields.get(header);
            if (view instanceof EditText)
                value = ((EditText) view).getText().toString();
            else if (view instanceof Spinner) {
                Object obj = ((Spinner) view).getSelectedItem();
                if (obj != null)
                    value = ((FieldDomain_Values) obj).getDomainKey();
            }
            if (!onlyChanged || isChanged(header.getFeildName(), value)) {
                header = LayerExtendFieldHeader.copy(header);
                header.setStatus(value);
                result.add(header);
                // fields prefixed with "FF" are also sent under the name without the prefix
                if (header.getFeildName().startsWith("FF")) {
                    LayerExtendFieldHeader clone = LayerExtendFieldHeader.copy(header);
                    clone.setFeildName(header.getFeildName().substring(2));
                    result.add(clone);
                }
            }
        }
        return result;
    }

    /**
     * Builds the change request from the prepared copy. Any exception, such as a user id that is
     * not a UUID, is logged and null is returned so save can report an error.
     */
    protected FeatureChange getFeatureChange(ClsFeature fClone) {
        try {
            FeatureChange featureChange = new FeatureChange();
            featureChange.setUserId(UUID.fromString(fClone.getNidUser()));
            featureChange.setFeatureId(fClone.getGUID());
            // The action comes from the original feature's GUID, not the copy's: null or the empty
            // UUID means Create, anything else means Update.
            featureChange.setAction(feature.getGUID() == null || Constants.EMPTY_UUID.equals(feature.getGUID()) ? FeatureChange.Action.Create : FeatureChange.Action.Update);
            // Projected geometry takes precedence and is sent as both source and change shape.
            // Otherwise the geographic WKT is sent with EPSG 4326. With neither, no shape is set.
            if (!TextUtils.isEmpty(fClone.getGeomWKT())) {
                featureChange.setSourceShape(fClone.getGeomWKT());
                featureChange.setChangeShape(fClone.getGeomWKT());
            } else if (!TextUtils.isEmpty(fClone.getGeogWKT())) {
                featureChange.setSourceEPSG(4326);
                featureChange.setSourceShape(fClone.getGeogWKT());
                featureChange.setChangeEPSG(4326);
                featureChange.setChangeShape(fClone.getGeogWKT());
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject layer = new JSONObject();
            layer.put("Id", node.getLayer().getID());
            layer.put("farsiName", node.getLayer().getFarsiName());
            jsonObject.put("layer", layer);
            JSONObject user = new JSONObject();
            user.put("fullName", getUser().getFullName());
            jsonObject.put("user", user);
            // Source data records the layer id, its name and the user's full name as compact JSON.
            featureChange.setSourceData(jsonObject.toString(0));

            JSONObject changeData = new JSONObject();
            JSONObject valuesJson = new JSONObject();
            // Change data maps each field name to the value carried in its status field, so an
            // "FF" field and its unprefixed copy both appear as keys.
            for (LayerExtendFieldHeader header : fClone.getLayerExtendFields())
                valuesJson.put(header.getFeildName(), header.getStatus());
            changeData.put("values", valuesJson);
            featureChange.setChangeData(changeData.toString(0));
            return featureChange;
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * The resource id passed in is not used for layout, because every row view is built in code as
     * a tinted TextView showing the domain value.
     */
    public class DomainAdapter extends ArrayAdapter<FieldDomain_Values> {
        public DomainAdapter(Context context, int resId, List<FieldDomain_Values> values) {
            super(context, resId, values);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Collapsed and dropdown rows share the same view builder.
            return getView(position, convertView);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getView(position, convertView);
        }

        private View getView(int position, View convertView) {
            // New views are styled once; recycled views keep their styling and only get new text
            // and tag.
            if (convertView == null) {
                convertView = new TextView(getContext());
                //noinspection ConstantConditions
                convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_indigo_100));
                convertView.setPadding(5 * dp1, 2 * dp1, 5 * dp1, 2 * dp1);
            }
            FieldDomain_Values domain = getItem(position);
            // The tag carries the entry itself. For a null entry the text is left unchanged.
            convertView.setTag(domain);
            if (domain != null)
                ((TextView) convertView).setText(domain.getDomainValue());
            return convertView;
        }
    }

    /**
     * Callback for a successful save; it is not called on failures.
     */
    interface FeatureListener {
        void onSuccess();
    }
}
