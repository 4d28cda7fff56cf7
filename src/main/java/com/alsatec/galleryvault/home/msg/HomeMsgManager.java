/*
 * Keeps one home message record per type in a greenDAO database and ranks the records by a score
 * that rises when the user opens a message and falls when they ignore it. A lazily created
 * singleton owns the DAOs. recordAction updates seven daily open and ignore counters, stored as
 * comma strings on each item, then recomputes the level and saves the item. getTopItem picks the
 * highest level among items that currently have a message. Static registries map message types to
 * HomeMsgSpec providers and view types to HomeViewFactory handlers, and startScan hands the
 * provider checks to HomeMsgService.
 */
package com.alsatec.galleryvault.home.msg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alsatec.galleryvault.bean.homemsg.HomeMsgItem;
import com.alsatec.galleryvault.bean.homemsg.HomeMsgLevel;
import com.alsatec.galleryvault.dao.HomeMsgDaoMaster;
import com.alsatec.galleryvault.dao.HomeMsgDaoSession;
import com.alsatec.galleryvault.dao.HomeMsgItemDao;
import com.alsatec.galleryvault.dao.HomeMsgLevelDao;
import com.alsatec.galleryvault.dao.HomeMsgUpgradeHelper;
import com.alsatec.galleryvault.home.msg.news.NewsMsgFactory;
import com.alsatec.galleryvault.home.msg.vote.VoteMsgFactory;
import com.alsatec.galleryvault.media.AlbumLayoutFactory;
import com.alsatec.galleryvault.media.HomeMediaLayoutFactory;
import com.alsatec.galleryvault.media.message.MediaMsgProvider;
import com.alsatec.galleryvault.peep.msg.PeepMsgFactory;
import com.alsatec.tools.home.HomeMsgSpec;
import com.alsatec.tools.home.HomeViewFactory;
import com.alsatec.tools.home.msg.HomeMsgModel;
import com.alsatec.tools.storage.StorageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeMsgManager {

    private static HomeMsgManager instance;

    private HomeMsgItemDao itemDao;
    private HomeMsgLevelDao levelDao;
    /**
     * Static, so levels loaded through any instance are shared; entries are keyed by message type.
     */
    private static HashMap<Integer, HomeMsgLevel> levelsByType = new HashMap<>();

    private HomeMsgManager(Context context) {
        // The database file is homeMsg.db inside the app directory that StorageUtils reports.
        HomeMsgUpgradeHelper helper = new HomeMsgUpgradeHelper(context, StorageUtils.getAppDir() + "/" + "homeMsg" + ".db", null);
        // Initialize database
        try {
            HomeMsgDaoMaster daoMaster = new HomeMsgDaoMaster(helper.getWritableDb());
            HomeMsgDaoSession daoSession = daoMaster.createSession();
            itemDao = daoSession.getHomeMsgItemDao();
            levelDao = daoSession.getHomeMsgLevelDao();
            loadLevels();
        } catch (Exception e) {
            // If opening the database fails, the error is printed and both DAOs stay null.
            // loadLevels checks for that, but the item methods use itemDao directly.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build only one manager. Only the first
     * caller's context is passed to the database helper.
     */
    public static synchronized HomeMsgManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomeMsgManager(context);
        }
        return instance;
    }

    public void loadLevels() {
        if (levelDao != null) {
            List<HomeMsgLevel> levels = levelDao.loadAll();
            int size = levels.size();
            // Walks from last to first, so when two rows share a msgType, the earlier row in
            // loadAll order is put last and wins.
            for (int i = size - 1; i >= 0; i--) {
                levelsByType.put(levels.get(i).getMsgType(), levels.get(i));
            }
        }
    }

    public void recordAction(HomeMsgItem item, boolean open) {
        // Counts whole days since the Unix epoch in UTC, at 86,400,000 ms per day, so any two
        // times on the same UTC day give the same number.
        int days = (int) (System.currentTimeMillis() / (24 * 60 * 60 * 1000));
        int[] openCounts = getOpenCounts(item);
        int[] ignoreCounts = getIgnoreCounts(item);
        // A null item throws here, for example when markHomeMsgOpened finds no row for the id.
        if (item.getLastModify() != null && days == item.getLastModify()) {
            // Same day as the last change, so only slot 0, today's bucket, is bumped. For example,
            // an open turns 2,0,1,... into 3,0,1,....
            openCounts[0] += open ? 1 : 0;
            ignoreCounts[0] += open ? 0 : 1;
        } else {
            // New day: each slot moves one place older, slot 6 drops off, and slot 0 restarts with
            // this action. The history shifts by one slot no matter how many days have passed
            // since lastModify.
            for (int i = openCounts.length - 1; i > 0; i--) {
                openCounts[i] = openCounts[i - 1];
            }
            openCounts[0] = open ? 1 : 0;

            for (int i = ignoreCounts.length - 1; i > 0; i--) {
                ignoreCounts[i] = ignoreCounts[i - 1];
            }
            ignoreCounts[0] = open ? 0 : 1;
            // lastModify is stamped only when a new day starts, so further actions on that day
            // keep landing in slot 0.
            item.setLastModify(days);
        }

        setOpenCounts(item, openCounts);
        setIgnoreCounts(item, ignoreCounts);
        // The counts are written back first because computeLevel reads them from the item's
        // strings, not from the local arrays.
        item.setLevel(computeLevel(item));
        itemDao.save(item);
    }

    private static int computeLevel(HomeMsgItem item) {
        int level;
        int[] counts = getOpenCounts(item);
        int openCount = 0;
        for (int i = 0; i < counts.length; i++) {
            openCount += counts[i];
        }

        counts = getIgnoreCounts(item);
        int ignoreCount = 0;
        for (int i = 0; i < counts.length; i++) {
            ignoreCount += counts[i];
        }

        int defLevel = item.getDefautLevel();
        // Opens weigh 2 and ignores weigh 3, summed over all seven slots. For example, a default
        // of 80 with 3 opens and 1 ignore gives 80 + 6 - 3 = 83. The item needs a default level,
        // which fillDefaultLevel supplies.
        level = defLevel + 2 * openCount - 3 * ignoreCount;
        return level;
    }

    public HomeMsgItem getItemByType(int msgType) {
        // unique() gives null when no row has this type; HomeMsgService then creates a new item.
        return itemDao.queryBuilder().where(HomeMsgItemDao.Properties.msgTypeProperty.eq(msgType)).unique();
    }

    public HomeMsgItem getTopItem() {
        // Sorting by level, highest first, and taking the first row gives the top-scored item
        // still flagged as having a message, or null when no item is flagged.
        List<HomeMsgItem> list = itemDao.queryBuilder()
                .where(HomeMsgItemDao.Properties.hasHomeMsgProperty.eq(true))
                .orderDesc(HomeMsgItemDao.Properties.levelProperty).list();
        return !list.isEmpty() ? list.get(0) : null;
    }

    public void saveItem(HomeMsgItem item) {
        Log.d("wxy", "updateHomeMsgItem" + item);
        // insertOrReplace writes the row whether or not it already exists, which new items created
        // by the scan need.
        itemDao.insertOrReplace(item);
    }

    private static int[] parseTimeCounts(HomeMsgItem item, boolean open) {
        // Each string holds up to seven comma-separated daily counts, with slot 0 being the most
        // recent day.
        String timeStr = open ? item.getOpenTime() : item.getIgnoreTime();
        if (TextUtils.isEmpty(timeStr)) {
            // Missing history is read as seven zeros.
            timeStr = "0,0,0,0,0,0,0";
        }
        String[] strings = timeStr.split(",");
        int[] counts = new int[7];
        Arrays.fill(counts, 0);
        // With fewer than seven entries the rest stay 0, and extra entries are ignored. A
        // non-numeric entry makes Integer.valueOf throw NumberFormatException.
        for (int i = 0; i < strings.length && i < 7; i++) {
            counts[i] = Integer.valueOf(strings[i]);
        }

        return counts;
    }

    private static void writeTimeCounts(HomeMsgItem item, int[] counts, boolean open) {
        // Always writes exactly seven values, padding short arrays with 0 and dropping extras; for
        // example, {1,2} becomes "1,2,0,0,0,0,0".
        int[] newCounts = new int[7];
        Arrays.fill(newCounts, 0);
        for (int i = 0; i < counts.length && i < 7; i++) {
            newCounts[i] = counts[i];
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            sb.append(newCounts[i]);
            if (i < 6) {
                sb.append(",");
            }
        }

        String timeStr = sb.toString();
        if (open) {
            item.setOpenTime(timeStr);
        } else {
            item.setIgnoreTime(timeStr);
        }
    }

    public static int[] getOpenCounts(HomeMsgItem item) {
        return parseTimeCounts(item, true);
    }

    public static void setOpenCounts(HomeMsgItem item, int[] openCounts) {
        writeTimeCounts(item, openCounts, true);
    }

    public static int[] getIgnoreCounts(HomeMsgItem item) {
        return parseTimeCounts(item, false);
    }

    public static void setIgnoreCounts(HomeMsgItem item, int[] ignoreCounts) {
        writeTimeCounts(item, ignoreCounts, false);
    }

    public static void fillDefaultLevel(HomeMsgItem item) {
        int msgType = item.getMsgType();
        if (item.getDefautLevel() == null || item.getDefautLevel() == 0) {
            HomeMsgSpec spec = msgProviders.get(msgType);
            // With no provider registered for the type the default is 80; otherwise it is the
            // provider's getViewType value. A zero counts as unset, the same as null, for both
            // fields.
            item.setDefautLevel(spec == null ? 80 : spec.getViewType());
        }
        if (item.getLevel() == null || item.getLevel() == 0) {
            item.setLevel(item.getDefautLevel());
        }
    }

    //adapters for home media layout
    private static HashMap<Integer, HomeViewFactory> msgHandlers = new HashMap<Integer, HomeViewFactory>();

    public static void registerHandlers() {
        // Keys are view types, and registering again under the same key replaces the earlier
        // handler.
        registerHandler(5, new HomeMediaLayoutFactory());
        registerHandler(11, new AlbumLayoutFactory());
    }

    public static void registerHandler(int viewType, HomeViewFactory handler) {
        msgHandlers.put(viewType, handler);
    }

    public static HomeViewFactory getHandler(int viewType) {
        return msgHandlers.get(viewType);
    }

    //adapters for home message provider
    private static HashMap<Integer, HomeMsgSpec> msgProviders = new HashMap<>();

    public static void registerDefaultProviders() {
        // Keys are home message types. The scan finds providers only through this static map, so
        // they must be registered before startScan.
        registerProvider(1007, new VoteMsgFactory());
        registerProvider(1011, new PeepMsgFactory());
        registerProvider(1003, new MediaMsgProvider());
        registerProvider(1012, new NewsMsgFactory());
    }

    public static void registerProvider(int homeMsgType, HomeMsgSpec provider) {
        msgProviders.put(homeMsgType, provider);
    }

    public static HomeMsgSpec getProvider(int homeMsgType) {
        return msgProviders.get(homeMsgType);
    }

    public static List<HomeMsgSpec> getAllProviders() {
        // The order follows HashMap iteration, not registration order.
        List<HomeMsgSpec> providers = new ArrayList<>();
        Iterator<Integer> iterator = msgProviders.keySet().iterator();
        while (iterator.hasNext()) {
            providers.add(msgProviders.get(iterator.next()));
        }
        return providers;
    }

    public static void startScan(Context context) {
        Intent intent = new Intent(context, HomeMsgService.class);
        // This action string must match the one HomeMsgService.onHandleIntent checks; any other
        // action is ignored.
        intent.setAction("action.home.msg.scan");
        context.startService(intent);
    }

    public static void markHomeMsgOpened(Context context, HomeMsgModel m) {
        HomeMsgManager manager = HomeMsgManager.getInstance(context.getApplicationContext());
        // The model's id is used as the message type for the lookup. The application context is
        // passed so that, if the singleton is created here, it does not hold an Activity.
        HomeMsgItem item = manager.getItemByType(m.getId());
        manager.recordAction(item, true);
    }

    public static void markHomeMsgIgnored(Context context, HomeMsgModel m) {
        HomeMsgManager manager = HomeMsgManager.getInstance(context.getApplicationContext());
        HomeMsgItem item = manager.getItemByType(m.getId());
        manager.recordAction(item, false);
    }

}
