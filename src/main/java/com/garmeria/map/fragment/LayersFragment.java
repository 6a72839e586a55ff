/*
 * Shows a browsable tree of map layer groups and layers, taking both from the server and falling
 * back to copies serialized in the app's files directory when a download returns no result.
 * onViewCreated starts loadGroups. Its callback stores the groups, appends two synthetic groups
 * and then starts loadLayers, and only when layers arrive does loadChildNodes(0) fill the adapter
 * with the root level. Groups and layers are wrapped in MapLayerNode objects cached in mapNodes,
 * so selection survives navigation, and mapSelectedNodes holds the selected layer nodes that are
 * reported to the LayersListener on each change.
 */
package com.garmeria.map.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.adapter.LayersAdapter;
import com.garmeria.map.contract.LayersChart;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.MapService_GetLayerListResult;
import com.garmeria.map.task.GetLayerChartsTask;
import com.garmeria.map.task.GetLayersTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LayersFragment extends BaseFragment {

    /**
     * Argument key for a string that is passed unchanged to GetLayersTask.
     */
    public static final String ARG_ID_LIST = "arg.id.list";
    /**
     * File name, under getFilesDir, of the serialized group list used as the offline fallback.
     */
    public static final String FILE_GROUPS = "Map_Groups";
    /**
     * Title of the synthetic group added by appendBaseMapsNode, also returned by getPathTitle for
     * that group's id.
     */
    public static final String LAYER_NAME_BASE_MAPS = "نقشه های پایه";
    public static final String LAYER_NAME_OTHER_LAYERS = "سایر لایه ها";
    /**
     * File name, under getFilesDir, of the serialized layer list used as the offline fallback.
     */
    public static final String FILE_LAYERS = "Map_LAYERS";

    protected ProgressBar progressBarLayers;
    protected ListView listViewLayers;
    protected String idList;
    /**
     * Group whose children are on screen; null at the root level (parent id 0), where the back
     * button does nothing.
     */
    protected MapLayerNode currentNode;
    /**
     * Node cache keyed "g_" plus chart id for groups and "l_" plus layer id for layers, so each id
     * maps to one node whose selected flag persists across navigation; the prefixes keep equal
     * group and layer ids apart.
     */
    protected HashMap<String, MapLayerNode> mapNodes;
    protected LayersAdapter layersAdapter;
    protected LayersListener layersListener;
    /**
     * Layer nodes currently selected; onNodeUpdated and setSelection keep it matching the nodes'
     * selected flags.
     */
    protected List<MapLayerNode> mapSelectedNodes;
    protected TextView path;
    protected List<LayersChart> mapGroups;
    protected List<MapService_GetLayerListResult> mapLayers;
    protected MapLayerFilter filter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without a context or arguments no view is returned, so the framework does not call
        // onViewCreated and nothing is loaded.
        if (getContext() == null || getArguments() == null) return null;

        idList = getArguments().getString(ARG_ID_LIST);

        mapNodes = new HashMap<>();
        mapSelectedNodes = new ArrayList<>();
        filter = new MapLayerFilter();

        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.fragment_map_layers, container, false);
        progressBarLayers = content.findViewById(R.id.progress);

        // Moves up one level by listing the children of the current group's parent.
        content.findViewById(R.id.back).setOnClickListener(v -> {
            if (currentNode != null)
                loadChildNodes(currentNode.getParentId());
        });

        content.findViewById(R.id.clear).setOnClickListener(v -> {
            // An empty id list makes setSelection deselect every layer and report the empty
            // selection.
            setSelection(new ArrayList<>());
        });

        // Flips the active-only filter, tints the icon red when it is on and yellow when off, then
        // relists the current level so the filter applies at once.
        content.findViewById(R.id.active).setOnClickListener(v -> {
            if (filter != null) {
                filter.setActiveLayers(!filter.getActiveLayers());
                ((ImageView) v).setColorFilter(filter.getActiveLayers() ? Color.RED : Color.YELLOW);
            }

            // Skipped until layers have loaded, because loadChildNodes iterates mapLayers.
            if (mapLayers != null)
                loadChildNodes(currentNode == null ? 0 : currentNode.getId());
        });

        content.findViewById(R.id.close).setOnClickListener(v -> {
            if (layersListener != null) layersListener.onClose();
        });

        path = content.findViewById(R.id.path);

        layersAdapter = new LayersAdapter(getContext(), 0, new ArrayList<>());

        layersAdapter.setMapLayersListener(new LayersAdapter.MapLayersListener() {
            @Override
            public void onNodeLoadChildren(MapLayerNode mapLayerNode) {
                loadChildNodes(mapLayerNode.getId());
            }

            @Override
            public void onNodeUpdated(MapLayerNode mapLayerNode) {
                // Keeps mapSelectedNodes matching the node's flag; the contains check stops a node
                // reported as selected twice from being added twice.
                if (mapLayerNode.getSelected()) {
                    if (!mapSelectedNodes.contains(mapLayerNode))
                        mapSelectedNodes.add(mapLayerNode);
                } else {
                    mapSelectedNodes.remove(mapLayerNode);
                }

                if (layersListener != null) layersListener.onRefresh(mapSelectedNodes);
            }

            @Override
            public void onNodeLoadOptions(MapLayerNode mapLayerNode) {
                // Options, cache clearing and edit each close the panel first and then hand the
                // node to the host.
                if (layersListener != null) {
                    layersListener.onClose();
                    layersListener.onOptions(mapLayerNode);
                }
            }

            @Override
            public void onNodeClearCache(MapLayerNode mapLayerNode) {
                if (layersListener != null) {
                    layersListener.onClose();
                    layersListener.onClearCache(mapLayerNode);
                }
            }

            @Override
            public void onNodeEdit(MapLayerNode mapLayerNode) {
                if (layersListener != null) {
                    layersListener.onClose();
                    layersListener.onEdit(mapLayerNode);
                }
            }
        });

        listViewLayers = content.findViewById(R.id.list);
        listViewLayers.setAdapter(layersAdapter);

        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only once the view exists, because the callbacks write to
        // progressBarLayers, path and the adapter.
        loadGroups();
    }

    public void setLayersListener(LayersListener layersListener) {
        this.layersListener = layersListener;
    }

    /**
     * Replaces the selection with the layers whose ID appears in the list, after deselecting every
     * layer node. Example: ids [3, 7] with layers 3, 5 and 7 loaded leaves nodes 3 and 7 selected,
     * 5 cleared and mapSelectedNodes holding 3 and 7. It does nothing before layers have loaded.
     */
    public void setSelection(List<Integer> layers) {
        if (mapLayers == null) return;
        mapSelectedNodes.clear();

        for (MapService_GetLayerListResult item : mapLayers) {
            MapLayerNode mapLayerNode = getMapNode(item);
            mapLayerNode.setSelected(false);
            for (Integer id : layers) {
                if (mapLayerNode.getLayer().getID() == id) {
                    mapLayerNode.setSelected(true);
                    mapSelectedNodes.add(mapLayerNode);
                }
            }
        }

        notifyChanges();
    }

    /**
     * Redraws the list and reports the current selection to the host.
     */
    protected void notifyChanges() {
        if (layersAdapter != null) layersAdapter.notifyDataSetChanged();
        if (layersListener != null) layersListener.onRefresh(mapSelectedNodes);
    }

    /**
     * Writes the group list with Java serialization, replacing any earlier file; failures are only
     * logged. loadGroups calls it before the synthetic groups are appended, so the file holds only
     * server groups.
     */
    protected void saveGroups() {
        if (mapGroups == null || getContext() == null) return;

        try {
            FileOutputStream fout = new FileOutputStream(getContext().getFilesDir() + "/" + FILE_GROUPS);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(new ArrayList<>(mapGroups));
            oos.close();
            fout.close();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Nullable
    private List<LayersChart> readGroups() {
        try {
            if (getContext() == null) return null;

            String path = getContext().getFilesDir() + "/" + FILE_GROUPS;
            if (!new File(path).exists())
                return null;

            FileInputStream fis = new FileInputStream(path);
            ObjectInputStream ois = new ObjectInputStream(fis);
            List<LayersChart> items = (List<LayersChart>) ois.readObject();
            ois.close();
            fis.close();
            return items;
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    protected void loadGroups() {
        // The callback ignores results once the fragment has no context. A server result is
        // cached; otherwise the cached copy is used and a toast marks it as offline.
        new GetLayerChartsTask(getCookie(), getUser(), getPermissions(), (result, error) -> {
            if (getContext() == null) return;

            if (result != null) {
                mapGroups = new ArrayList<>(Arrays.asList(result));
                saveGroups();
            } else {
                mapGroups = readGroups();
                if (mapGroups != null)
                    ToastEx.show(getContext(), "ساختار آفلاین لایه ها");
            }

            if (mapGroups != null) {
                // Appended after saving so they are never persisted. loadLayers runs only after
                // mapGroups is set, because loadChildNodes and hasChildLayer scan it.
                appendOtherLayersNode();
                appendBaseMapsNode();
                loadLayers();
            } else {
                // With neither server nor cached groups, layers are never requested and the
                // progress bar stays visible.
                ToastEx.show(getContext(), "خطا در دریافت ساختار لایه ها");
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes the layer list the same way saveGroups writes groups, to FILE_LAYERS.
     */
    protected void saveLayers() {
        if (mapLayers == null || getContext() == null) return;

        try {
            FileOutputStream fout = new FileOutputStream(getContext().getFilesDir() + "/" + FILE_LAYERS);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(new ArrayList<>(mapLayers));
            oos.close();
            fout.close();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Nullable
    private List<MapService_GetLayerListResult> readLayers() {
        try {
            if (getContext() == null) return null;

            String path = getContext().getFilesDir() + "/" + FILE_LAYERS;
            if (!new File(path).exists())
                return null;

            FileInputStream fis = new FileInputStream(path);
            ObjectInputStream ois = new ObjectInputStream(fis);
            List<MapService_GetLayerListResult> items = (List<MapService_GetLayerListResult>) ois.readObject();
            ois.close();
            fis.close();

            return items;
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    protected void loadLayers() {
        // Same fallback as loadGroups: a server result is cached, otherwise the cached layers are
        // used with an offline toast.
        new GetLayersTask(cookie, user, getPermissions(), idList,
                (result, error) -> {
                    if (getContext() == null) return;

                    if (result != null) {
                        mapLayers = new ArrayList<>(Arrays.asList(result));
                        saveLayers();
                    } else {
                        mapLayers = readLayers();
                        if (mapLayers != null)
                            ToastEx.show(getContext(), "لایه های آفلاین");
                    }

                    if (mapLayers != null) {
                        // Node cache and selection are reset so nodes are rebuilt from the newly
                        // loaded layer objects and no earlier selection remains.
                        mapNodes.clear();
                        mapSelectedNodes.clear();
                        loadChildNodes(0);
                        progressBarLayers.setVisibility(View.GONE);
                        // The host receives the full layer list once, after the root level is
                        // shown.
                        if (layersListener != null) layersListener.onLoadingCompleted(mapLayers);
                    } else {
                        ToastEx.show(getContext(), "خطا در دریافت لایه ها");
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the cached node for this group id, creating and caching one on first use.
     */
    protected MapLayerNode getMapNode(LayersChart layersChart) {
        String key = "g_" + layersChart.getNidChart();
        if (mapNodes.containsKey(key)) {
            return mapNodes.get(key);
        } else {
            MapLayerNode mapLayerNode = new MapLayerNode(layersChart);
            mapNodes.put(key, mapLayerNode);
            return mapLayerNode;
        }
    }

    /**
     * Returns the cached node for this layer id, creating and caching one on first use, so
     * repeated calls share one selected flag.
     */
    public MapLayerNode getMapNode(MapService_GetLayerListResult layerListResult) {
        String key = "l_" + layerListResult.getID();
        if (mapNodes.containsKey(key)) {
            return mapNodes.get(key);
        } else {
            MapLayerNode mapLayerNode = new MapLayerNode(layerListResult);
            mapNodes.put(key, mapLayerNode);
            return mapLayerNode;
        }
    }

    /**
     * Linear scan for the groups whose parent id equals parentId; returns an empty list when there
     * are none.
     */
    protected List<LayersChart> getGroupChildNodes(int parentId) {
        List<LayersChart> items = new ArrayList<>();

        for (LayersChart chart : mapGroups) {
            if (chart.getNidParent() == parentId) {
                items.add(chart);
            }
        }

        return items;
    }

    /**
     * Returns the first group with this id, or null if none has it.
     */
    protected LayersChart findMapGroup(int id) {
        for (LayersChart chart : mapGroups) {
            if (chart.getNidChart() == id) {
                return chart;
            }
        }

        return null;
    }

    /**
     * True when the group holds, directly or in any subgroup, at least one layer that is not a
     * base map and passes the filter. A layer belongs to a group when its getMapName equals the
     * group id as text. Example: group 12 with a non-base-map layer whose map name is "12" returns
     * true with the filter off, and with it on only if that layer is selected. Both synthetic
     * groups always count as non-empty.
     */
    protected boolean hasChildLayer(int nidChart) {
        if (nidChart == MapLayerNode.GROUP_ID_OTHER_LAYERS || nidChart == MapLayerNode.GROUP_ID_BASE_MAPS) return true;

        for (MapService_GetLayerListResult child : mapLayers) {
            if (!String.valueOf(nidChart).equals(child.getMapName())) continue;

            if (MapLayerNode.LAYER_TYPE_BASE_MAP.equals(child.getlayerType())) continue;

            if (filter != null && filter.getActiveLayers() && !getMapNode(child).getSelected())
                continue;

            return true;
        }

        // Recurses into each subgroup, so a group with only nested layers is still shown.
        for (LayersChart childChart : getGroupChildNodes(nidChart)) {
            if (hasChildLayer(childChart.getNidChart()))
                return true;
        }

        return false;
    }

    /**
     * Shows one level: sets currentNode and the path text, then lists subgroups that hasChildLayer
     * accepts, followed by layers whose node parent id equals parentId, minus unselected ones when
     * the filter is on.
     */
    protected void loadChildNodes(int parentId) {
        // Id 0 stands for the root, which has no group node.
        currentNode = parentId == 0 ? null : getMapNode(findMapGroup(parentId));
        if (path != null)
            path.setText(getPathTitle(parentId));

        List<MapLayerNode> result = new ArrayList<>();

        for (LayersChart child : getGroupChildNodes(parentId)) {
            if (hasChildLayer(child.getNidChart()))
                result.add(getMapNode(child));
        }

        for (MapService_GetLayerListResult layer : mapLayers) {
            MapLayerNode node = getMapNode(layer);
            if (node.getParentId() != parentId) continue;

            if (filter != null && filter.getActiveLayers() && !node.getSelected())
                continue;

            result.add(node);
        }

        if (layersAdapter != null) {
            layersAdapter.setItems(result);
        }
    }

    /**
     * Adds a synthetic group with a fixed id from MapLayerNode; hasChildLayer always accepts it,
     * so it is listed even when empty.
     */
    protected void appendOtherLayersNode() {
        LayersChart chart = new LayersChart();
        chart.setChartTitel(LAYER_NAME_OTHER_LAYERS);
        chart.setNidChart(MapLayerNode.GROUP_ID_OTHER_LAYERS);
        mapGroups.add(chart);
    }

    /**
     * Adds the base-map synthetic group the same way, with its own fixed id.
     */
    protected void appendBaseMapsNode() {
        LayersChart chart = new LayersChart();
        chart.setChartTitel(LAYER_NAME_BASE_MAPS);
        chart.setNidChart(MapLayerNode.GROUP_ID_BASE_MAPS);
        mapGroups.add(chart);
    }

    /**
     * Builds a path such as " / A / B" by walking parent ids up to a group whose parent id is 0 or
     * less. Example: group 5 titled B with parent 2 titled A, whose parent is 0, gives " / A / B".
     * The two synthetic ids map to their fixed titles, and an id with no group gives null.
     */
    protected String getPathTitle(int parentId) {
        if (parentId == MapLayerNode.GROUP_ID_OTHER_LAYERS) {
            return " / " + LAYER_NAME_OTHER_LAYERS;
        } else if (parentId == MapLayerNode.GROUP_ID_BASE_MAPS) {
            return " / " + LAYER_NAME_BASE_MAPS;
        } else {
            LayersChart parentChart = findMapGroup(parentId);
            if (parentChart != null) {
                if (parentChart.getNidParent() > 0) {
                    return getPathTitle(parentChart.getNidParent()) + " / " + parentChart.getChartTitel();
                }
                return " / " + parentChart.getChartTitel();
            }
        }
        return null;
    }

    /**
     * Callbacks to the host screen for closing the panel, finished loading, selection changes and
     * per-node actions.
     */
    interface LayersListener {

        void onClose();

        void onLoadingCompleted(List<MapService_GetLayerListResult> layers);

        void onRefresh(List<MapLayerNode> layers);

        void onOptions(MapLayerNode mapLayerNode);

        void onClearCache(MapLayerNode mapLayerNode);

        void onEdit(MapLayerNode mapLayerNode);
    }

    protected static class MapLayerFilter {
        private String Title;
        /**
         * When true, loadChildNodes and hasChildLayer keep only selected layers, so groups without
         * a selected layer disappear as well.
         */
        private boolean activeLayers;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public boolean getActiveLayers() {
            return activeLayers;
        }

        public void setActiveLayers(boolean activeLayers) {
            this.activeLayers = activeLayers;
        }
    }
}
