/*
 * Keeps the SDK's local store of accounts that have logged in on this device, as one lazily
 * initialised singleton wrapped around an AccSdkDao. Every public method first makes sure a
 * Context is remembered and the DAO exists, so callers need not call initDB themselves. Per-user
 * reads and writes look up the logged-in uid from AccSharedUtils and touch the database only when
 * that uid is non-empty and already stored. Any method that changes the set of accounts refreshes
 * an in-memory copy of the account list, and getAccList serves its first three entries.
 */
package com.nortator.games.sdk.account.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.List;

/**
 * 多乐sdk数据库操作工具类
 */
public class SqliteUtils {

    public static final int STATE_TOKEN_FAILURE = -1;
    public static final int STATE_LOGOUT = 0;
    public static final int STATE_LOGIN_SUCCESS = 1;
    /**
     * Stays null until initDB runs; every entry point checks it and initialises lazily.
     */
    private AccSdkDao mDao;
    /**
     * Cached result of selectAccList(-1), reloaded by updateList after each change to the set of
     * accounts.
     */
    private List<AccountInfo> accList;
    /**
     * Only set when it is still null (or by initDB), so the first Context passed in is the one
     * kept for later lazy initialisation.
     */
    private Context mContext;

    public void initDB(Context ctx) {
        // Overwrites any remembered Context, and each call builds a fresh DAO, so repeated calls
        // replace the DAO rather than reuse it.
        mContext = ctx;
        // 初始化本地账号数据库
        Sqlite.getInstance().init(ctx);
        // 初始化数据库操作类
        mDao = new AccSdkDao();
    }

    /**
     * 获取数据库所有数据
     */
    public List<LoginBean> getAllData(Context context) {
        // The given context is used only to build the DAO when none exists yet; once initDB runs,
        // it also becomes the remembered context.
        if (mDao == null) {
            initDB(context);
        }
        return mDao.getAllData();
    }

    public List<AccountInfo> getAccList() {
        // Reloads from the database first, so the cache is never older than this call.
        updateList();
        if (accList != null) {
            if (accList.size() > 3) {
                // Gives back a view of the first three entries in DAO order, backed by the cached
                // list; with five stored accounts the caller gets indices 0 to 2.
                return accList.subList(0, 3);
            } else {
                return accList;
            }
        }
        // Only reached when no Context has ever been supplied, so no DAO could be built and
        // nothing was loaded.
        return null;
    }

    /**
     * 同步历史账号,数据库已存在历史账号时不再同步
     */
    public void syncCommonAccounts(List<AccountInfo> beanList) {
        // Has no Context parameter, so it depends on an earlier call such as login or a lookup
        // method having stored one.
        if (mContext == null) {
            AccLog.e("同步历史账号,上下文对象为空,同步失败.");
            return;
        }
        // 初始化本地账号数据库
        if (mDao == null) {
            initDB(mContext);
        }
        if (mDao != null) {
            // Syncing only happens into an empty store; a single existing account makes the whole
            // call a no-op, apart from nothing being refreshed.
            List<AccountInfo> storedAccounts = mDao.selectAccList(-1);
            if (storedAccounts != null && storedAccounts.size() > 0) {
                AccLog.e("数据库已存在历史账号,研发调用顺序出错,不再同步历史账号.");
                return;
            }
            // beanList must be non-null; null elements inside it are skipped one by one.
            for (int i = 0; mDao != null && i < beanList.size(); i++) {
                AccountInfo info = beanList.get(i);
                if (info == null) {
                    AccLog.d("同步历史账号,传入的Bean对象为空,同步失败");
                    continue;
                }
                String password = info.getPassword();
                // 密码加密后存储
                if (!TextUtils.isEmpty(password)) {
                    // The caller's beans are changed in place, so after this call their passwords
                    // hold the encoded form.
                    info.setPassword(AESUtils.encode(password));
                }
                // 没有uid的账号使用临时uid
                if (TextUtils.isEmpty(info.getUserId())) {
                    // Accounts without a uid share this fixed placeholder, which login later looks
                    // for and may remove.
                    info.setUserId("temporaryUserid");
                }

                // 昵称为空时使用默认昵称
                if (TextUtils.isEmpty(info.getNickName())) {
                    info.setNickName("多乐玩家");
                }
                // Each bean is written separately, so a failed write only shows up in the log and
                // the loop keeps going.
                boolean result = mDao.syncCommonAccounts(info);
                AccLog.d("同步历史账号,存入数据库结果 : " + result + " ,账号信息:" + info.toString());
            }
        }
        // Refreshes the cache even when syncing was skipped for stored items or null beans.
        updateList();
    }

    public void login(Context ctx, LoginBean info) {
        if (mContext == null) {
            mContext = ctx;
        }
        // 初始化本地账号数据库
        if (mDao == null) {
            initDB(mContext);
        }
        // 数据为空也不保存
        if (mDao != null && info != null && !TextUtils.isEmpty(info.getUserId())) {
            // 防止重复添加
            if (mDao.contain(info.getUserId())) {
                // The log names the login account if there is one, otherwise the uid.
                AccLog.e((TextUtils.isEmpty(info.getLoginAccount()) ? info.getUserId() : info.getLoginAccount()) + ",当前用户已存在,从数据库中删除");
                mDao.delete(info.getUserId());
            }
            // 通行证登录时,本地最多保留三个通行证账号
            if (LoginType.COMMON == AccSharedUtils.getLoginType(ctx)) {
                // 判断有无默认多乐号数据,与当前登录账号相同时删除
                if (mDao.contain("temporaryUserid")) {
                    String account = TextUtils.isEmpty(info.getLoginAccount()) ? info.getUserId() : info.getLoginAccount();
                    String loginAccount = mDao.getLoginAccount("temporaryUserid");
                    // The placeholder row is dropped only when its login account equals this
                    // login's account (or its uid when the account is empty), so a synced account
                    // that has now logged in with a real uid is not kept twice.
                    if (loginAccount != null && loginAccount.equals(account)) {
                        mDao.delete("temporaryUserid");
                        AccLog.e("=======数据库包含默认多乐号信息,执行删除========");
                    }
                }
                // Read after both deletions above, so the count leaves out this user and any
                // removed placeholder.
                List<AccountInfo> accLists = mDao.selectAccList(-1);
                if (accLists != null) {
                    int listSize = accLists.size();
                    AccLog.d("数据库已存在通行证账号个数:" + listSize);
                    if (listSize >= 3) {
                        // 从第三个开始删除,为新账号留出位置
                        for (int i = 2; i < listSize; i++) {
                            String deleteUid = accLists.get(i).getUserId();
                            AccLog.e("数据库通行证账号超过三个,开始删除:" + deleteUid);
                            mDao.delete(deleteUid);
                        }
                    }
                }
            }
            // Reached only when the uid is non-empty; a null bean or an empty uid skips the whole
            // write but still refreshes the cache.
            mDao.insert(ctx, info);
            AccLog.i("存入数据库的账号信息:" + info.toString());

        }
        updateList();
    }

    public AccountSafetyInfo getAccSafetyInfo(Context ctx) {
        if (ctx != null) {
            if (mContext == null) {
                mContext = ctx;
            }
            // 初始化本地账号数据库
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                String userId = AccSharedUtils.getLoginUid(ctx);
                if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                    // Returns null, after logging, when nobody is logged in or the current uid has
                    // no row; callers must handle null.
                    return mDao.getAccSafetyInfo(userId);
                }  else  {
                    AccLog.e("获取账号安全信息时,uid为空或数据库不存在当前账号信息");
                }
            }
        }
        return null;
    }

    public RealNameInfo getRealNameInfo(Context ctx) {
        if (ctx != null) {
            if (mContext == null) {
                mContext = ctx;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                String userId = AccSharedUtils.getLoginUid(ctx);
                if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                    return mDao.getRealNameInfo(userId);
                }  else  {
                    AccLog.e("查询实名相关数据时,uid为空或数据库不存在当前账号信息");
                }
            }
        }
        return null;
    }
    
    /**
     * 设置账号实名信息
     */
    public void setRealNameInfo(Context ctx, RealNameInfo realNameInfo){
        // A null argument returns silently, with no log, unlike the missing-user case below.
        if (ctx == null || realNameInfo == null) {
            return;
        }
        if (mContext == null){
            mContext = ctx;
        }
        if (mDao == null) {
           initDB(mContext);
        }
        if (mDao != null) {
            String userId = AccSharedUtils.getLoginUid(ctx);
            if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                mDao.setRealNameInfo(realNameInfo, userId);
                AccLog.d("数据库实名信息更新完成");
            }  else  {
                AccLog.e("多乐号为空或数据库不存在该用户,不更新数据库的实名信息");
            }
        }
    }

    public void changePassword(Context ctx, String newPassword) {
        if (ctx == null || TextUtils.isEmpty(newPassword)) {
            return;
        }
        if (mContext == null) {
            mContext = ctx;
        }
        // 初始化本地账号数据库
        if (mDao == null) {
            initDB(mContext);
        }
        if (mDao != null) {
            String userId = AccSharedUtils.getLoginUid(ctx);
            if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                // Only the row of the logged-in uid is changed; rows of other stored accounts keep
                // their old values.
                mDao.changePassword(userId, newPassword);
                AccLog.d("重置密码之后,数据库密码更新完成");
            }  else  {
                AccLog.e("重置密码之后,多乐号为空或数据库不存在该用户,不更新数据库");
            }
        }
    }

    public void changeRefId(Context ctx, String refId) {
        if (ctx == null || TextUtils.isEmpty(refId)) {
            return;
        }
        if (mContext == null) {
            mContext = ctx;
        }
        // 初始化本地账号数据库
        if (mDao == null) {
            initDB(mContext);
        }
        if (mDao != null) {
            String playerUid = AccSharedUtils.getLoginUid(ctx);
            if (!TextUtils.isEmpty(playerUid) && mDao.contain(playerUid)) {
                // Like the other update methods, this refuses to create a row; it only changes an
                // account that login has already stored.
                mDao.changeRefId(playerUid, refId);
                AccLog.d("设置自定义用户名之后,数据库更新用户名成功");
            }  else  {
                AccLog.e("设置自定义用户名之后,多乐号为空或数据库不存在该用户,不更新数据库");
            }
        }
    }

    public void bindMobile(Context ctx, String mobile) {
        if (ctx == null || TextUtils.isEmpty(mobile)) {
            return;
        }
        if (mContext == null) {
            mContext = ctx;
        }
        // 初始化本地账号数据库
        if (mDao == null) {
            initDB(mContext);
        }
        if (mDao != null) {
            String playerUid = AccSharedUtils.getLoginUid(ctx);
            if (!TextUtils.isEmpty(playerUid) && mDao.contain(playerUid)) {
                mDao.bindMobile(playerUid, mobile);
                AccLog.d("绑定手机号之后,数据库更新完成");
            }  else  {
                AccLog.e("绑定手机号之后,多乐号为空或数据库不存在该用户,不更新数据库");
            }
        }
    }

    public ChangeDataBean getChangeData(Context ctx) {
        if (ctx != null) {
            if (mContext == null) {
                mContext = ctx;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                String userId = AccSharedUtils.getLoginUid(ctx);
                if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                    // Returns null, after logging, when there is no Context, no logged-in uid or
                    // no row for that uid.
                    return mDao.getChangeData(userId);
                }  else  {
                    AccLog.e("获取修改个人信息数据,多乐号为空或数据库不存在该用户");
                }
            }
        }
        return null;
    }

    public void updateUserInfo(Context ctx, UserInfo userInfo) {
        if (ctx == null || userInfo == null) {
            return;
        }
        if (mContext == null) {
            mContext = ctx;
        }
        if (mDao == null) {
            initDB(mContext);
        }
        if (mDao != null) {
            String userId = AccSharedUtils.getLoginUid(ctx);
            if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                // Unlike the other updates, a successful write here is not logged.
                mDao.updateUserInfo(userId, userInfo);
            }  else  {
                AccLog.e("修改个人信息成功,更新数据库失败,多乐号为空或数据库不存在该用户");
            }
        }
    }

    public UserInfo getUserInfo(Context ctx) {
        if (ctx != null) {
            if (mContext == null) {
                mContext = ctx;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                String userId = AccSharedUtils.getLoginUid(ctx);
                if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                    return mDao.getUserInfo(userId);
                }  else  {
                    AccLog.e("获取个人信息失败,多乐号为空或数据库不存在该用户");
                }
            }
        }
        return null;
    }

    public void updateAvatar(Context ctx, String avatar, String avatarUrl) {
        if (ctx != null) {
            if (mContext == null) {
                mContext = ctx;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                String userId = AccSharedUtils.getLoginUid(ctx);
                if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                    // Both values are passed through unchecked, so empty or null avatar strings
                    // are handed to the DAO as given.
                    mDao.updateAvatar(userId, avatar, avatarUrl);
                }  else  {
                    AccLog.e("修改头像成功后更新数据库失败,多乐号为空或数据库不存在该用户");
                }
            }
        }
    }

    public String[] getAvatar(Context ctx) {
        // Default is an empty array rather than null, so callers that do not find a user still get
        // a length-zero result.
        String[] avatar = new String[]{};
        if (ctx != null) {
            if (mContext == null) {
                mContext = ctx;
            }
            if (mDao == null) {
                initDB(mContext);
            }
            if (mDao != null) {
                String userId = AccSharedUtils.getLoginUid(ctx);
                if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
                    return mDao.getAvatar(userId);
                }  else  {
                    AccLog.e("获取头像数据失败,多乐号为空或数据库不存在该用户");
                }
            }
        }
        return avatar;
    }

    public void delete(String uid) {
        // Needs a Context from an earlier call to initialise; if none was ever given, the delete
        // is silently skipped.
        if (mContext != null && mDao == null) {
            initDB(mContext);
        }
        // The cached list is not refreshed here, so getAccList reloads it on its next call.
        if (mDao != null && !TextUtils.isEmpty(uid)) {
            mDao.delete(uid);
            AccLog.e("数据库账号删除,uid=" + uid);
        }
    }

    /**
     * 数据有变化时，都去更新内存中的LIST
     */
    private void updateList() {
        // Lazy initialisation is possible only after some method has stored a Context; otherwise
        // accList keeps its previous value.
        if (mContext != null && mDao ==null){
            initDB(mContext);
        }
        if (mDao != null) {
            // The -1 argument is the same one used wherever the full account list is read in this
            // class.
            accList = mDao.selectAccList(-1);
        }
    }

    private static class SingleHolder {
        /**
         * Holder-class idiom: the instance is built on the first getInstance call, and the JVM's
         * class initialisation makes that creation thread-safe.
         */
        private static SqliteUtils INSTANCE = new SqliteUtils();
    }

    private SqliteUtils() {
        // During the first construction the holder is still initialising and INSTANCE reads as
        // null, so this passes; any later construction, for example through reflection, sees the
        // existing instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 账号SqliteUtils 对象!");
        }
    }

    /**
     * 获取账号操作实例
     */
    public static SqliteUtils getInstance() {
        return SingleHolder.INSTANCE;
    }
}
