/*
 * Unchecked exception whose message reports either no permissions in the manifest or one
 * unregistered dangerous permission.
 */
package com.nortator.games.sdk.core.permissions;

/**
 * 清单文件检测的异常
 */
@SuppressWarnings("all")
final class ManifestException extends RuntimeException {

    ManifestException() {
        super("清单文件中没有注册任何权限");
    }

    ManifestException(String permission) {
        super(permission + ": 申请的危险权限没有在清单文件中注册");
    }
}
