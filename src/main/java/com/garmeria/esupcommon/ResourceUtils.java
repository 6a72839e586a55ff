/*
 * Wraps a remote resource service and also checks permission lists locally. Each remote call
 * builds a JSON request, appends a method name to the service base string, posts the request with
 * HttpUtil using the given cookie, and parses the JSON reply. Every request carries the caller's
 * signature object. Each remote method catches every exception, logs it, and returns null, false
 * or an empty list instead of throwing. getResource and getResourceInParent call getRootResources
 * or getResources and then search the returned array for a GUID; createResource builds objects
 * that can be passed to addResource or addResourceWithParent.
 */
package com.garmeria.esupcommon;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.contracts.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceUtils {

    private static final String LOG_TAG = "ResourceUtils";

    /**
     * Returns true at the first permission whose resource GUID equals guid and which is
     * authorized. A null list, an empty list, or matches that are all unauthorized give false.
     */
    public static boolean hasPermission(List<Permission> permissionList, UUID guid) {

        boolean hasPermission = false;

        if(permissionList != null) {
            for(Permission permission: permissionList) {

                if (permission.getResource().getGUID().equals(guid)
                        && permission.isAuthorized()) {
                    hasPermission = true;
                    break;
                }
            }
        }

        return hasPermission;
    }

    /**
     * Matches on resource path and name together. Unlike hasPermission, this method iterates the
     * list directly, so the list must not be null.
     */
    public static boolean hasPermissionInPath(@NonNull List<Permission> permissionList, String resourcePath, String resourceName) {

        boolean hasPermission = false;

        for(Permission permission: permissionList) {
            if(permission.getResource().getResourcePath().equals(resourcePath)
                    && permission.getResource().getName().equals(resourceName)
                    && permission.isAuthorized()) {
                hasPermission = true;
                break;
            }
        }

        return hasPermission;
    }

    /**
     * NodeLevel and ResourceType are always 0. org.json's put with a null value removes the key
     * rather than storing JSON null, so AppVersion, Icon and ResouceType1 never appear, and
     * ResourcePath appears only when a path is given.
     */
    @Nullable
    public static JSONObject createResource(UUID guid, String name, String resourcePath) {

        try {
            JSONObject contract = new JSONObject();

            contract.put("AppVersion", null);
            contract.put("GUID", guid.toString());
            contract.put("Icon", null);
            contract.put("Name", name);
            contract.put("NodeLevel", 0);
            contract.put("ResourcePath", resourcePath);
            contract.put("ResourceType", 0);
            contract.put("ResouceType1", null);

            return contract;
        }
        catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @Nullable
    public static JSONObject createResource(UUID guid, String name) {

        // Passes a null path, so the resulting object has no ResourcePath key.
        return createResource(guid, name, null);
    }

    /**
     * Returns the children of parentGuid as the raw reply array. A null parentGuid, a failed post,
     * or a reply that is not a JSON array all end in null.
     */
    @Nullable
    public static JSONArray getResources(String service, JSONObject signature, Cookie cookie, UUID parentGuid) {

        try {
            JSONObject contract = new JSONObject();

            contract.put("parentGuid", parentGuid.toString());
            contract.put("resourceType", 0);
            contract.put("signature", signature);

            // The method name is appended with no separator, so for example a service of "svc/"
            // gives "svc/GetResources"; service must already end with whatever separator the
            // endpoint needs.
            String url = service + "GetResources";
            Logger.log(url);

            String result = HttpUtil.post(url, contract.toString(), cookie);
            return new JSONArray(result);
        }
        catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Asks GetResourcesInLevel for node level 0 under a fixed parent GUID, so the result is the
     * top level and not the children of a chosen parent.
     */
    @Nullable
    public static JSONArray getRootResources(String service, JSONObject signature, Cookie cookie) {

        try {
            JSONObject contract = new JSONObject();

            contract.put("parentGuid", "00000000-0000-0000-0000-000000000000");
            contract.put("nodeLevel", 0);
            contract.put("signature", signature);

            String url = service + "GetResourcesInLevel";
            Logger.log(url);

            String result = HttpUtil.post(url, contract.toString(), cookie);
            return new JSONArray(result);
        }
        catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Searches only the top-level array from getRootResources, so a deeper resource is not found
     * and null is returned. GUIDs are compared as UUID values, so letter case in the reply does
     * not matter.
     */
    @Nullable
    public static JSONObject getResource(String service, JSONObject signature, Cookie cookie, UUID guid) {

        JSONObject resource = null;

        try {
            JSONArray resources = getRootResources(service, signature, cookie);
            if(resources != null) {

                for(int i=0; i < resources.length(); i++) {
                    JSONObject item = resources.getJSONObject(i);

                    if(UUID.fromString(item.getString("GUID")).equals(guid)) {
                        resource = item;
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.log(e);
        }

        return resource;
    }

    @Nullable
    public static JSONObject getResourceInParent(String service, JSONObject signature, Cookie cookie, UUID parentGuid, UUID resourceGuid) {

        JSONObject resource = null;

        try {
            JSONArray resources = getResources(service, signature, cookie, parentGuid);
            if(resources != null) {

                for(int i=0; i < resources.length(); i++) {
                    JSONObject item = resources.getJSONObject(i);

                    // This compares strings, unlike getResource, so the reply's GUID must exactly
                    // match UUID.toString's lowercase form.
                    if(item.getString("GUID").equals(resourceGuid.toString())) {
                        resource = item;
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.log(e);
        }

        return resource;
    }

    /**
     * Sends the one resource together with the whole parent object. Both duplicate-check flags are
     * set to false.
     */
    public static boolean addResourceWithParent(String service, JSONObject signature, Cookie cookie, JSONObject resource, JSONObject parent) {

        try {
            JSONArray jsonResourceList = new JSONArray();
            jsonResourceList.put(resource);

            JSONObject contract = new JSONObject();

            contract.put("pNewResourceList", jsonResourceList);
            contract.put("pParent", parent);
            contract.put("signature", signature);
            contract.put("checkDublicate", false);
            contract.put("CheckFromNamePath", false);

            String url = service + "AddResourceWithParent";
            Logger.log(url);

            String result = HttpUtil.post(url, contract.toString(), cookie);

            // Counts as success only when the reply array has as many entries as were sent, which
            // is exactly one.
            return new JSONArray(result).length() == jsonResourceList.length();
        }
        catch (Exception e) {
            Logger.log(e);
            return false;
        }
    }

    public static boolean addResource(String service, JSONObject signature, Cookie cookie, JSONObject resource, UUID parentGuid) {
        try {
            JSONArray jsonResourceList = new JSONArray();
            jsonResourceList.put(resource);

            JSONObject contract = new JSONObject();

            contract.put("pNewResourceList", jsonResourceList);
            // When parentGuid is null the key is dropped, because put with null removes it.
            contract.put("pParentGuid", parentGuid != null ? parentGuid.toString() : null);
            contract.put("signature", signature);
            contract.put("checkDublicate", false);
            contract.put("CheckFromNamePath", false);

            String url = service + "AddResource";
            Logger.log(url);

            String result = HttpUtil.post(url, contract.toString(), cookie);

            return new JSONArray(result).length() == jsonResourceList.length();
        }
        catch (Exception e) {
            Logger.log(e);
            return false;
        }
    }

    /**
     * Sends defaultAuthorized false and converts the reply into Permission objects. On any failure
     * it returns an empty list, so a failed call makes hasPermission report false rather than
     * throw.
     */
    public static List<Permission> getUserResourcePermissionsWithParent(String service, JSONObject signature, Cookie cookie, String userGuid, UUID parentResource) {

        try {
            JSONObject contract = new JSONObject();

            contract.put("userGUID", userGuid);
            contract.put("parentResource", parentResource.toString());
            contract.put("signature", signature);
            contract.put("defaultAuthorized", false);

            String url = service + "GetUserResourcePermissionsWithParent";
            Logger.log(url);

            String result = HttpUtil.post(url, contract.toString(), cookie);
            Gson gson = GsonUtil.createGson();

            // The anonymous TypeToken subclass keeps the generic List<Permission> type, so Gson
            // can build Permission elements instead of plain maps.
            return gson.fromJson(result, new TypeToken<List<Permission>>(){}.getType());
        }
        catch (Exception e) {
            Logger.log(e);
            return new ArrayList<>();
        }
    }

}
