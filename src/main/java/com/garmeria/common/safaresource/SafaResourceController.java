/*
 * Client for a remote resource-security service that checks whether resources exist, registers
 * missing ones and fetches a user's permissions by POSTing JSON to endpoints under
 * securityAddress. Every request carries a freshly built signature and the same cookie.
 * newResource drives the flow: it asks checkExistResource about each child under the parent and
 * about the parent under the main GUID. It then calls addResourceWithParent when the parent is
 * absent, or addResource when only children are new, and keeps the outcome in availableResources.
 */
package com.garmeria.common.safaresource;

import com.garmeria.common.CryptoUtil;
import com.garmeria.common.HttpUtil;

import java.util.ArrayList;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafaResourceController {
    private String key;
    private String userName;
    private String password;
    private String securityAddress;
    private Cookie cookie;
    /**
     * Set only by newResource; it stays false until that method has run.
     */
    private boolean availableResources;

    public SafaResourceController(String userName, String password, String key, String securityAddress, Cookie cookie) {
        this.userName = userName;
        this.password = password;
        this.key = key;
        this.securityAddress = securityAddress;
        this.cookie = cookie;
        availableResources = false;
    }

    /**
     * Requests the user's permissions under parentResource with defaultAuthorized set to false and
     * returns the raw response body without parsing it.
     */
    public String getPermisions(String userGuid, String parentResource) throws JSONException {
        JSONObject getPermissionParam = new JSONObject();
        getPermissionParam.put("userGUID", userGuid);
        getPermissionParam.put("parentResource", parentResource);
        getPermissionParam.put("signature", getSignature(userName, password, key));
        getPermissionParam.put("defaultAuthorized", false);
        return HttpUtil.post(securityAddress + "GetUserResourcePermissionsWithParent", getPermissionParam.toString(), cookie);
    }

    /**
     * Only GUID and Name come from the argument; every other key is sent as null or 0.
     */
    private JSONObject getResource(SafaResource resource) throws JSONException {
        JSONObject returnValue = new JSONObject();
        returnValue.put("AppVersion", null);
        returnValue.put("GUID", resource.getGUID());
        returnValue.put("Icon", null);
        returnValue.put("Name", resource.getName());
        returnValue.put("NodeLevel", 0);
        returnValue.put("ResourcePath", null);
        returnValue.put("ResourceType", 0);
        returnValue.put("ResouceType1", null);
        return returnValue;
    }

    /**
     * Built fresh for each request: the user name and password are each passed through
     * CryptoUtil.encrypt with the key, and the key itself is sent as sequenceId.
     */
    private JSONObject getSignature(String userName, String password, String key) throws JSONException {
        JSONObject returnValue = new JSONObject();
        returnValue.put("UserName", CryptoUtil.encrypt(userName, "<USERNAME_PASSPHRASE>", key));
        returnValue.put("Password", CryptoUtil.encrypt(password, password, key));
        returnValue.put("sequenceId", key);
        return returnValue;
    }

    /**
     * Returns true only when a server call added something, while availableResources records
     * whether the resources are now in place. Example: if the parent and both children already
     * exist, children stays empty and the last branch runs, so availableResources becomes true and
     * the method returns false.
     */
    public boolean newResource(SafaResource parent, SafaResource... child) throws JSONException {
        ArrayList<JSONObject> children = new ArrayList<JSONObject>();
        boolean returnValue = false;
        // true only when something was added on the server
        boolean added = false;
        // Each child costs one existence request, and only children not yet under the parent are
        // queued; a null or empty varargs list leaves children empty.
        if (child != null && child.length > 0) {
            for (SafaResource c : child) {
                if (!checkExistResource(parent.getGUID(), c.getGUID(), SafaResource.ResourceType.CHILD)) {
                    children.add(getResource(c));
                }
            }
        }
        // A missing parent is created together with the queued children in a single call, even
        // when that list is empty.
        if (!checkExistResource(getMainGUID(), parent.getGUID(), SafaResource.ResourceType.PARENT)) {
            returnValue = addResourceWithParent(getResource(parent), children);
            added = returnValue;
        } else if (children.size() > 0) {
            returnValue = addResource(parent.getGUID(), children);
            added = returnValue;
        } else if (children.size() == 0) {
            returnValue = true;
        }
        availableResources = returnValue;
        return added;
    }

    /**
     * Adds children under an existing parent. Success means the server returned an array as long
     * as the list sent, for example three sent and three returned; a response that is not an array
     * throws JSONException.
     */
    private boolean addResource(String parentGUID, ArrayList<JSONObject> childResources) throws JSONException {
        boolean returnValue = false;
        JSONArray pNewResourceList = new JSONArray();
        for (int i = 0; i < childResources.size(); i++) {
            pNewResourceList.put(childResources.get(i));
        }
        JSONObject addResourcetParam = new JSONObject();
        addResourcetParam.put("pNewResourceList", pNewResourceList);
        addResourcetParam.put("pParentGuid", parentGUID);
        addResourcetParam.put("signature", getSignature(userName, password, key));
        addResourcetParam.put("checkDublicate", false);
        addResourcetParam.put("CheckFromNamePath", false);
        String resourceList = HttpUtil.post(securityAddress + "AddResource", addResourcetParam.toString(), cookie);
        JSONArray jsonArray = new JSONArray(resourceList);
        if (jsonArray.length() == pNewResourceList.length()) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Works like addResource but sends the parent object itself so the server creates it along
     * with the children; the length check counts only the children.
     */
    private boolean addResourceWithParent(JSONObject parentResource, ArrayList<JSONObject> childResources) throws JSONException {
        boolean returnValue = false;
        JSONArray pNewResourceList = new JSONArray();
        for (int i = 0; i < childResources.size(); i++) {
            pNewResourceList.put(childResources.get(i));
        }
        JSONObject addResourcetParam = new JSONObject();
        addResourcetParam.put("pNewResourceList", pNewResourceList);
        addResourcetParam.put("pParent", parentResource);
        addResourcetParam.put("signature", getSignature(userName, password, key));
        addResourcetParam.put("checkDudlicate", false);
        addResourcetParam.put("CheckFromNamePath", false);
        String resourceList = HttpUtil.post(securityAddress + "AddResourceWithParent", addResourcetParam.toString(), cookie);
        JSONArray jsonArray = new JSONArray(resourceList);
        if (jsonArray.length() == pNewResourceList.length()) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * PARENT searches resources at node level 0 under parentGuid, and CHILD searches resources of
     * type 0. In both cases the response array is scanned until an entry's GUID string equals
     * resourceGuid; an entry without a GUID key throws JSONException.
     */
    public boolean checkExistResource(String parentGuid, String resourceGuid, SafaResource.ResourceType type) throws JSONException {
        String servicePath = "";
        String extraParam = "";
        if (type == SafaResource.ResourceType.PARENT) {
            servicePath = "GetResourcesInLevel"; // Require level of resource
            extraParam = "nodeLevel";
        } else if (type == SafaResource.ResourceType.CHILD) {
            servicePath = "GetResources"; // Require type of resource
            extraParam = "resourceType";
        }
        boolean returnValue = false;
        JSONObject getResourceParam = new JSONObject();
        getResourceParam.put("parentGuid", parentGuid);
        getResourceParam.put(extraParam, 0);
        getResourceParam.put("signature", getSignature(userName, password, key));
        String resourceList = HttpUtil.post(securityAddress + servicePath, getResourceParam.toString(), cookie);
        JSONArray jsonArray = new JSONArray(resourceList);
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getJSONObject(i).getString("GUID").equals(resourceGuid)) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    public boolean isAvailableResources() {
        return availableResources;
    }

    /**
     * Fixed GUID that newResource passes as the parent when it checks whether the parent exists at
     * the top level.
     */
    public String getMainGUID() {
        return "00000000-0000-0000-0000-000000000000";
    }
}
