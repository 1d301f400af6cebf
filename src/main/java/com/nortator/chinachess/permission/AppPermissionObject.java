/*
 * Carries one runtime permission for PermissionsUtil: its manifest name, the text shown when
 * explaining it, and a grant flag. The flag starts false and is updated from system request
 * results.
 */
package com.nortator.chinachess.permission;

/**
 * 权限对象
 */
public class AppPermissionObject {
    public String name = "";            // 权限名字
    public String description = "";     // 描述
    public boolean granted = false;     // 是否通过

    public AppPermissionObject(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Static factory with the same effect as the constructor. PermissionsUtil uses it to build
     * list entries.
     */
    public static AppPermissionObject build(String name, String description) {
        return new AppPermissionObject(name, description);
    }

    /**
     * Produces, for example, "[PERMISSION name=android.permission.WRITE_EXTERNAL_STORAGE,
     * description=..., granted=false]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[PERMISSION ");
        sb.append("name=").append(this.name).append(", ");
        sb.append("description=").append(this.description).append(", ");
        sb.append("granted=").append(this.granted).append("]");
        return sb.toString();
    }
}
