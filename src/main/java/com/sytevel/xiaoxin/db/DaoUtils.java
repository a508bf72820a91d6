/*
 * Mirrors two kinds of feed posts and their likes and comments into local SQLite tables, and reads
 * them back. An integer type of 1 or 2 picks one family of three tables (posts, likes, comments),
 * while the isElderLiving flag picks which optional post columns are written and read, so callers
 * must keep the two consistent. Likes and comments are linked to a post through living_id and are
 * always deleted or rebuilt together with it. Each public call opens the database through the
 * helper and closes it before returning. mDeleteList is shared scratch state that update fills
 * with posts whose status marks them as deleted.
 */
package com.sytevel.xiaoxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytevel.xiaoxin.bean.Comment_list;
import com.sytevel.xiaoxin.bean.Liked_list;
import com.sytevel.xiaoxin.bean.Publisher;
import com.sytevel.xiaoxin.bean.UserInfo;
import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method except setElderLiving and updateLivingOne is synchronized on this instance,
 * so callers sharing one DaoUtils never interleave their database work.
 */
public class DaoUtils {

    /**
     * Builds the SQLiteDatabase handles; each method asks it for a handle and closes that handle
     * itself.
     */
    private MySqliteOpenHelper mySqliteOpenHelper;
    /**
     * Scratch list reset by update, updateOne and queryLiving; update fills it with status-0 posts
     * and then hands it to delete once its own handle is closed.
     */
    private List<Model_Living_new> mDeleteList = new ArrayList<>();
    /**
     * Chooses the column set: true reads and writes the user_* fields, comment_count, platform,
     * _uid and media, while false uses the staff_* fields, video and photos. It is independent of
     * the type argument.
     */
    private boolean isElderLiving = true;

    public DaoUtils(Context context){
        // Only the helper is created here; no database is opened until a method runs.
        mySqliteOpenHelper = new MySqliteOpenHelper(context);
    }

    /**
     * Writes each post as a new row, then one row per like and per comment, each tagged with the
     * post's id as living_id. The likes and comments lists must be non-null, and each like and
     * comment must carry a user, because their sizes and fields are read without checks.
     */
    public synchronized void insert(int type,List<Model_Living_new> mList){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        // Stays empty for any type other than 1 or 2, so only those two values name a real table.
        String temp = "";
        switch (type){
            case 1:
                temp = "elderLivingContentNew";
                break;
            case 2:
                temp = "nursingLivingContent";
                break;
            default:break;
        }
        Model_Living_new bean;
        Liked_list likeBean;
        Comment_list CommentBean;
        // One ContentValues is reused across posts and cleared at the top of each pass, so no
        // column is carried over from the previous post.
        ContentValues contentValues = new ContentValues();
        for(int i = 0;i<mList.size();i++){
            bean = mList.get(i);

            contentValues.clear();
            contentValues.put("_id",bean.id);
            contentValues.put("content",bean.content);
            contentValues.put("create_time",bean.create_time);
            contentValues.put("update_time",bean.update_time);
            contentValues.put("_type",bean.type);
            contentValues.put("like_count",bean.like_count);
            // The column set follows the isElderLiving flag rather than type, so setElderLiving
            // must already match the table that type picks.
            if(isElderLiving) {
                contentValues.put("comment_count",bean.comment_count);
                contentValues.put("platform",bean.platform);
                contentValues.put("_uid",bean.uid);
                contentValues.put("media",bean.media);
                // The publisher columns are written only when a user is attached, which leaves
                // them NULL; queryLiving uses a NULL user_id to decide whether to rebuild the
                // user.
                if(bean.user != null){
                    contentValues.put("user_id",bean.user.id);
                    contentValues.put("user_name",bean.user.name);
                    contentValues.put("user_avatar",bean.user.avatar);
                    contentValues.put("user_platform",bean.user.platform);
                    contentValues.put("user_job",bean.user.job);
                }
            }else{
                // Staff posts keep their media in the video and photos columns instead of media.
                contentValues.put("video",bean.video);
                contentValues.put("photos",bean.photos);
                if(bean.staff != null){
                    contentValues.put("staff_id",bean.staff.id);
                    contentValues.put("staff_name",bean.staff.name);
                    contentValues.put("staff_avatar",bean.staff.avatar);
                    contentValues.put("staff_platform",bean.staff.platform);
                }
            }
            // Uses plain insert rather than insertWithOnConflict, so writing an id that is already
            // stored depends on the table's constraints and is not handled here.
            db.insert(temp, null, contentValues);

            List<Liked_list> likeBeans = bean.likes;
            ContentValues likeValues = new ContentValues();
            // Each like is stored with its own _id plus the parent post id, which is what the
            // deletes and queryLiving match on.
            for(int j = 0;j<likeBeans.size();j++){
                likeBean = likeBeans.get(j);
                likeValues.clear();
                likeValues.put("_id",likeBean.id);
                likeValues.put("living_id",bean.id);
                likeValues.put("like_time",likeBean.like_time);
                likeValues.put("user_id",likeBean.user.id);
                likeValues.put("user_name",likeBean.user.name);
                likeValues.put("user_avatar",likeBean.user.avatar);
                likeValues.put("user_platform",likeBean.user.platform);
                // Likes and comments go to the table that matches type; for any other type they
                // are built but never written.
                switch (type){
                    case 1:
                        db.insert("elderLivingLikes", null, likeValues);
                        break;
                    case 2:
                        db.insert("nursingLivingLikes", null, likeValues);
                        break;
                    default:break;
                }
            }

            List<Comment_list> CommentBeans = bean.comments;
            ContentValues commentValues = new ContentValues();
            // Comments are written the same way as likes. Both lists are re-read from the bean on
            // every post, so one post's children never leak into another's.
            for(int j = 0;j<CommentBeans.size();j++){
                CommentBean = CommentBeans.get(j);
                commentValues.clear();
                commentValues.put("_id",CommentBean.id);
                commentValues.put("living_id",bean.id);
                commentValues.put("comment_info",CommentBean.comment_info);
                commentValues.put("create_time",CommentBean.create_time);
                commentValues.put("user_id",CommentBean.user.id);
                commentValues.put("user_name",CommentBean.user.name);
                commentValues.put("user_avatar",CommentBean.user.avatar);
                commentValues.put("user_platform",CommentBean.user.platform);
                switch (type){
                    case 1:
                        db.insert("elderLivingComments", null, commentValues);
                        break;
                    case 2:
                        db.insert("nursingLivingComments", null, commentValues);
                        break;
                    default:break;
                }
            }

        }
        // Closed only after every post and its children are written; an exception part-way leaves
        // earlier rows in place and the handle open.
        db.close();
    }
    /**
     * Removes one post and everything linked to it by id. Three separate statements run with no
     * transaction, so the order only decides which rows go first.
     */
    public synchronized void deleteOne(int type,int id){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        switch (type){
            case 1:
                // The id is an int concatenated into the SQL, so only a number can reach the
                // statement.
                db.execSQL("delete from elderLivingContentNew"
                        + " where _id=" + id + ";");
                db.execSQL("delete from elderLivingLikes"
                        + " where living_id=" + id + ";");
                db.execSQL("delete from elderLivingComments"
                        + " where living_id=" + id + ";");

                break;
            case 2:
                db.execSQL("delete from nursingLivingContent"
                        + " where _id=" + id + ";");
                db.execSQL("delete from nursingLivingLikes"
                        + " where living_id=" + id + ";");
                db.execSQL("delete from nursingLivingComments"
                        + " where living_id=" + id + ";");
                break;
            default:break;
        }
        db.close();
    }

    /**
     * 删除评论
     */
    public synchronized void deleteCommentOne(int living_id, int commentId){
        // Removes a single comment only when both the post id and the comment id match, and always
        // targets the type-1 comments table.
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        // Any Throwable from the delete is caught and discarded, so the method returns normally
        // and the handle is still closed below.
        try {
            db.execSQL("delete from elderLivingComments where "
                    + "living_id =" + living_id + " and _id=" + commentId + ";");
        }catch(Throwable t){}
        db.close();
    }

    /**
     * Empties all three tables of one type, keeping the post table and its child tables in step.
     */
    public synchronized void delelteAll(int type){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        switch (type){
            case 1:
                db.execSQL("delete from elderLivingContentNew;");
                db.execSQL("delete from elderLivingLikes;");
                db.execSQL("delete from elderLivingComments;");
                break;
            case 2:
                db.execSQL("delete from nursingLivingContent;");
                db.execSQL("delete from nursingLivingLikes;");
                db.execSQL("delete from nursingLivingComments;");
                break;
            default:break;
        }
        db.close();
    }

    /**
     * Deletes every listed post together with its likes and comments; the list itself is only
     * read. An empty list runs no SQL but still opens and closes the database.
     */
    public synchronized void delete(int type, List<Model_Living_new> mDeleteList){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String temp = "";
        String tempLikes = "";
        String tempComments = "";
        switch (type){
            case 1:
                temp = "elderLivingContentNew";
                tempLikes = "elderLivingLikes";
                tempComments = "elderLivingComments";
                break;
            case 2:
                temp = "nursingLivingContent";
                tempLikes = "nursingLivingLikes";
                tempComments = "nursingLivingComments";
                break;
            default:break;
        }
        Model_Living_new bean;
        // Walks from the last element down to the first. Each post's three deletes are
        // independent, so the direction does not change which rows end up removed.
        for(int i = mDeleteList.size()-1;i>=0;i--){
            bean = mDeleteList.get(i);
            db.execSQL("delete from " + temp + " where _id=" + bean.id + ";");
            db.execSQL("delete from " + tempLikes + " where living_id=" + bean.id + ";");
            db.execSQL("delete from " + tempComments + " where living_id=" + bean.id + ";");
        }
        db.close();
    }

    /**
     * Refreshes stored posts from a fresh list. Posts whose status is non-zero have their mutable
     * columns updated and their likes and comments replaced, while status-0 posts are gathered and
     * removed afterwards.
     */
    public synchronized void update(int type, List<Model_Living_new> mList){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String temp = "";
        String tempLikes = "";
        String tempComments = "";
        switch (type){
            case 1:
                temp = "elderLivingContentNew";
                tempLikes = "elderLivingLikes";
                tempComments = "elderLivingComments";
                break;
            case 2:
                temp = "nursingLivingContent";
                tempLikes = "nursingLivingLikes";
                tempComments = "nursingLivingComments";
                break;
            default:break;
        }
        Model_Living_new bean;
        Liked_list likeBean;
        Comment_list CommentBean;
        ContentValues contentValues = new ContentValues();
        // Starts from an empty scratch list, so only this call's status-0 posts are deleted at the
        // end.
        mDeleteList.clear();
        for(int i = 0;i<mList.size();i++){
            bean = mList.get(i);
            // Example: for three posts with status 1, 0 and 2, the first and third are updated in
            // place, and the second is queued and later removed by delete.
            if(bean.status != 0){ // 不为删除状态
                contentValues.clear();
                // Only update_time, like_count and the publisher's name and avatar are refreshed;
                // content and ids keep the values written by insert.
                contentValues.put("update_time",bean.update_time);
                contentValues.put("like_count",bean.like_count);
                if(isElderLiving){
                    contentValues.put("comment_count",bean.comment_count);
                    if(bean.user != null){
                        contentValues.put("user_name",bean.user.name);
                        contentValues.put("user_avatar",bean.user.avatar);
                    }
                }else{
                    if(bean.staff != null){
                        contentValues.put("staff_name",bean.staff.name);
                        contentValues.put("staff_avatar",bean.staff.avatar);
                    }
                }

                // Updates by _id only; a post that was never inserted matches no row and is
                // silently skipped, yet its likes and comments are still written below.
                db.update(temp,contentValues,"_id=?",new String[]{bean.id+""});
                // The old likes are cleared first so the list from the bean fully replaces them;
                // inserting without this step would stack duplicates on each refresh.
                db.execSQL("delete from " + tempLikes + " where living_id=" + bean.id);

                List<Liked_list> likeBeans = bean.likes;
                ContentValues likeValues = new ContentValues();
                for(int j = 0;j<likeBeans.size();j++){
                    likeBean = likeBeans.get(j);
                    likeValues.clear();
                    likeValues.put("_id",likeBean.id);
                    likeValues.put("living_id",bean.id);
                    likeValues.put("like_time",likeBean.like_time);
                    likeValues.put("user_id",likeBean.user.id);
                    likeValues.put("user_name",likeBean.user.name);
                    likeValues.put("user_avatar",likeBean.user.avatar);
                    likeValues.put("user_platform",likeBean.user.platform);
                    db.insert(tempLikes, null, likeValues);
                }

                // Comments are replaced the same way: delete all for this post, then re-insert the
                // bean's list.
                db.execSQL("delete from " + tempComments + " where living_id=" + bean.id);
                List<Comment_list> CommentBeans = bean.comments;
                ContentValues commentValues = new ContentValues();
                for(int j = 0;j<CommentBeans.size();j++){
                    CommentBean = CommentBeans.get(j);
                    commentValues.clear();
                    commentValues.put("_id",CommentBean.id);
                    commentValues.put("living_id",bean.id);
                    commentValues.put("comment_info",CommentBean.comment_info);
                    commentValues.put("create_time",CommentBean.create_time);
                    commentValues.put("user_id",CommentBean.user.id);
                    commentValues.put("user_name",CommentBean.user.name);
                    commentValues.put("user_avatar",CommentBean.user.avatar);
                    commentValues.put("user_platform",CommentBean.user.platform);

                    db.insert(tempComments, null, commentValues);
                }

            }else{ // 删除状态
                // Queued, not deleted here, because delete opens and closes its own handle.
                mDeleteList.add(bean);
            }
        }
        // This handle is closed before delete runs; the nested synchronized call does not block
        // because Java monitors are reentrant for the same thread.
        db.close();
        //删除状态的动态进行排除，如果数据库中存在，则先删除数据库，再标记不再进行数据库的操作
        if(mDeleteList != null && mDeleteList.size() > 0)
            delete(type,mDeleteList);

    }

    /**
     * Single-post version of update. A non-zero status refreshes the row and rebuilds its likes
     * and comments, while status 0 only records the post in mDeleteList and writes nothing.
     */
    public synchronized void updateOne(int type, Model_Living_new bean){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String temp = "";
        String tempLikes = "";
        String tempComments = "";
        switch (type){
            case 1:
                temp = "elderLivingContentNew";
                tempLikes = "elderLivingLikes";
                tempComments = "elderLivingComments";
                break;
            case 2:
                temp = "nursingLivingContent";
                tempLikes = "nursingLivingLikes";
                tempComments = "nursingLivingComments";
                break;
            default:break;
        }
        Liked_list likeBean;
        Comment_list CommentBean;
        ContentValues contentValues = new ContentValues();
        mDeleteList.clear();

            // The handle is closed inside each branch, so both paths release it before returning.
            if(bean.status != 0){ // 不为删除状态
                contentValues.clear();
                contentValues.put("update_time",bean.update_time);
                contentValues.put("like_count",bean.like_count);
                if(isElderLiving){
                    contentValues.put("comment_count",bean.comment_count);
                    if(bean.user != null){
                        contentValues.put("user_name",bean.user.name);
                        contentValues.put("user_avatar",bean.user.avatar);
                    }
                }else{
                    if(bean.staff != null){
                        contentValues.put("staff_name",bean.staff.name);
                        contentValues.put("staff_avatar",bean.staff.avatar);
                    }
                }

                // Same selective column update as update, keyed by _id.
                db.update(temp,contentValues,"_id=?",new String[]{bean.id+""});
                // Likes are cleared and rebuilt, so the stored set exactly matches bean.likes
                // afterwards.
                db.execSQL("delete from " + tempLikes + " where living_id=" + bean.id);

                List<Liked_list> likeBeans = bean.likes;
                ContentValues likeValues = new ContentValues();
                for(int j = 0;j<likeBeans.size();j++){
                    likeBean = likeBeans.get(j);
                    likeValues.clear();
                    likeValues.put("_id",likeBean.id);
                    likeValues.put("living_id",bean.id);
                    likeValues.put("like_time",likeBean.like_time);
                    likeValues.put("user_id",likeBean.user.id);
                    likeValues.put("user_name",likeBean.user.name);
                    likeValues.put("user_avatar",likeBean.user.avatar);
                    likeValues.put("user_platform",likeBean.user.platform);
                     // insert returns the new row id, or -1 when the row is rejected; the value is
                     // only logged.
                     long ll =  db.insert(tempLikes, null, likeValues);
                Log.d("dddddddddddd database updateOne",ll+"");
                }

                db.execSQL("delete from " + tempComments + " where living_id=" + bean.id);
                List<Comment_list> CommentBeans = bean.comments;
                ContentValues commentValues = new ContentValues();
                for(int j = 0;j<CommentBeans.size();j++){
                    CommentBean = CommentBeans.get(j);
                    commentValues.clear();
                    commentValues.put("_id",CommentBean.id);
                    commentValues.put("living_id",bean.id);
                    commentValues.put("comment_info",CommentBean.comment_info);
                    commentValues.put("create_time",CommentBean.create_time);
                    commentValues.put("user_id",CommentBean.user.id);
                    commentValues.put("user_name",CommentBean.user.name);
                    commentValues.put("user_avatar",CommentBean.user.avatar);
                    commentValues.put("user_platform",CommentBean.user.platform);

                    db.insert(tempComments, null, commentValues);
                }
                db.close();
                if(mDeleteList != null && mDeleteList.size() > 0)
                    delete(1,mDeleteList);

            }else{ // 删除状态
                mDeleteList.add(bean);
                db.close();
            }

    }

    /**
     * Returns the largest update_time stored in the chosen post table, or 0 when the query yields
     * no readable row.
     */
    public synchronized long getUpdateTime(int type){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String table = "";
        switch (type){
            case 1:
                table = "elderLivingContentNew";
                break;
            case 2:
                table = "nursingLivingContent";
                break;
            default:break;
        }
        // Starts at 0 so the method still returns a value if the cursor check below fails.
        Long temp = 0l;
        // An aggregate query returns exactly one row even on an empty table, where the value is
        // NULL.
        Cursor cursor = db.rawQuery("SELECT MAX(update_time) from " + table + ";", null);
        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            // The column is looked up by the literal expression text, which is the result column
            // name SQLite assigns to an unaliased aggregate.
            temp = cursor.getLong(cursor.getColumnIndex("MAX(update_time)"));
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the highest post _id for the chosen type. For stored ids 3, 8 and 5 it returns 8.
     */
    public synchronized int getMaxID(int type){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String table = "";
        switch (type){
            case 1:
                table = "elderLivingContentNew";
                break;
            case 2:
                table = "nursingLivingContent";
                break;
            default:break;
        }
        int temp = 0;
        // Same single-row aggregate pattern as getUpdateTime.
        Cursor cursor = db.rawQuery("SELECT MAX(_id) from " + table + ";", null);
        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            temp = cursor.getInt(cursor.getColumnIndex("MAX(_id)"));
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the lowest post _id for the chosen type. For stored ids 3, 8 and 5 it returns 3.
     */
    public synchronized int getMinID(int type){
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String table = "";
        switch (type){
            case 1:
                table = "elderLivingContentNew";
                break;
            case 2:
                table = "nursingLivingContent";
                break;
            default:break;
        }
        int temp = 0;
        Cursor cursor = db.rawQuery("SELECT MIN(_id) from " + table + ";", null);
        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            temp = cursor.getInt(cursor.getColumnIndex("MIN(_id)"));
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Loads every post of one type, newest id first, and attaches each post's likes and comments
     * with one extra query per post per child table.
     */
    public synchronized ArrayList<Model_Living_new> queryLiving(int type){
        ArrayList<Model_Living_new> listModels = new ArrayList<>();
        // Clears the scratch list shared with update and updateOne.
        if(mDeleteList != null)
            mDeleteList.clear();
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String table = "";
        String likesTable = "";
        String commentsTable = "";
        Cursor cursor;
        //从数据库中查询符合需求的返回值
        switch (type){
            case 1:
                table = "elderLivingContentNew";
                likesTable = "elderLivingLikes";
                commentsTable = "elderLivingComments";
                break;
            case 2:
                table = "nursingLivingContent";
                likesTable = "nursingLivingLikes";
                commentsTable = "nursingLivingComments";
                break;
            default:break;
        }
        // Sorted by _id descending: stored ids 5, 9 and 7 come back as 9, 7, 5.
        String sql = "select * from " + table + " order by _id desc;";
        cursor = db.rawQuery(sql,null);
        if(cursor != null && cursor.getCount() > 0){
            Model_Living_new bean;
            Liked_list likeBean;
            Comment_list CommentBean;
            while(cursor.moveToNext()){
                bean = new Model_Living_new();
                bean.id = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.content = cursor.getString(cursor.getColumnIndex("content"));
                bean.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                bean.update_time = cursor.getLong(cursor.getColumnIndex("update_time"));
                bean.type = cursor.getInt(cursor.getColumnIndex("_type"));
                bean.like_count = cursor.getInt(cursor.getColumnIndex("like_count"));
                // Which columns are read depends on isElderLiving, matching how insert wrote them,
                // so the flag must be set the same way for both calls.
                if(isElderLiving) {
                    bean.uid = cursor.getInt(cursor.getColumnIndex("_uid"));
                    bean.platform = cursor.getInt(cursor.getColumnIndex("platform"));
                    bean.comment_count = cursor.getInt(cursor.getColumnIndex("comment_count"));
                    // A NULL user_id means no publisher was stored, so bean.user is left unset;
                    // media is also restored only inside this branch.
                    if(!cursor.isNull(cursor.getColumnIndex("user_id"))) {
                        bean.user = new Publisher();
                        bean.media = cursor.getString(cursor.getColumnIndex("media"));
                        bean.user.id = cursor.getInt(cursor.getColumnIndex("user_id"));
                        bean.user.name = cursor.getString(cursor.getColumnIndex("user_name"));
                        bean.user.avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                        bean.user.platform = cursor.getInt(cursor.getColumnIndex("user_platform"));
                        bean.user.job = cursor.getString(cursor.getColumnIndex("user_job"));
                    }
                }else{
                    // On the staff side, video and photos are likewise read only when staff_id is
                    // non-NULL.
                    if(!cursor.isNull(cursor.getColumnIndex("staff_id"))) {
                        bean.staff = new Publisher();
                        bean.video = cursor.getString(cursor.getColumnIndex("video"));
                        bean.photos = cursor.getString(cursor.getColumnIndex("photos"));
                        bean.staff.id = cursor.getInt(cursor.getColumnIndex("staff_id"));
                        bean.staff.name = cursor.getString(cursor.getColumnIndex("staff_name"));
                        bean.staff.avatar = cursor.getString(cursor.getColumnIndex("staff_avatar"));
                        bean.staff.platform = cursor.getInt(cursor.getColumnIndex("staff_platform"));
                    }
                }

                // The post id is passed as a bound argument, so likes are matched by living_id
                // without building the SQL from the value.
                Cursor likesCursor = db.rawQuery("select * from " + likesTable + " where living_id = ?;",
                        new String[]{bean.id+""});
                // When a post has no likes, bean.likes is not assigned here and keeps whatever
                // value the new bean starts with.
                if(likesCursor != null && likesCursor.getCount() > 0){
                    ArrayList<Liked_list> listLikes = new ArrayList<>();
                    while(likesCursor.moveToNext()){
                        likeBean = new Liked_list();
                        likeBean.user = new UserInfo();
                        likeBean.id = likesCursor.getInt(likesCursor.getColumnIndex("_id"));
                        likeBean.like_time = likesCursor.getLong(likesCursor.getColumnIndex("like_time"));
                        likeBean.user.id = likesCursor.getInt(likesCursor.getColumnIndex("user_id"));
                        likeBean.user.name = likesCursor.getString(likesCursor.getColumnIndex("user_name"));
                        likeBean.user.avatar = likesCursor.getString(likesCursor.getColumnIndex("user_avatar"));
                        likeBean.user.platform = likesCursor.getInt(likesCursor.getColumnIndex("user_platform"));

                        listLikes.add(likeBean);
                    }
                    likesCursor.close();
                    bean.likes = listLikes;
                }
                likesCursor.close();

                // Comments are loaded the same way as likes, one query per post.
                Cursor commentsCursor = db.rawQuery("select * from " + commentsTable + " where living_id = ?;",
                        new String[]{bean.id+""});
                if(commentsCursor != null && commentsCursor.getCount() > 0){
                    ArrayList<Comment_list> listComments = new ArrayList<>();
                    while(commentsCursor.moveToNext()){
                        CommentBean = new Comment_list();
                        CommentBean.user = new UserInfo();
                        CommentBean.id = commentsCursor.getInt(commentsCursor.getColumnIndex("_id"));
                        CommentBean.create_time = commentsCursor.getLong(commentsCursor.getColumnIndex("create_time"));
                        CommentBean.comment_info = commentsCursor.getString(commentsCursor.getColumnIndex("comment_info"));
                        CommentBean.user.id = commentsCursor.getInt(commentsCursor.getColumnIndex("user_id"));
                        CommentBean.user.name = commentsCursor.getString(commentsCursor.getColumnIndex("user_name"));
                        CommentBean.user.avatar = commentsCursor.getString(commentsCursor.getColumnIndex("user_avatar"));
                        CommentBean.user.platform = commentsCursor.getInt(commentsCursor.getColumnIndex("user_platform"));
                        listComments.add(CommentBean);
                    }
                    commentsCursor.close();
                    bean.comments = listComments;
                }
                commentsCursor.close();
                // Each post is appended in cursor order, so the result keeps the descending id
                // order.
                listModels.add(bean);
            }
        }
        cursor.close();
        db.close();
        if(mDeleteList != null && mDeleteList.size() > 0){
        }

        return listModels;
    }
    /**
     * Not synchronized; it changes which columns later calls use, so it should be set before those
     * calls run.
     */
    public void setElderLiving(boolean isElder){
        this.isElderLiving = isElder;
    }
    /**
     * Refreshes one post without checking status and without synchronization. Here type, not
     * isElderLiving, picks the user or staff columns.
     */
    public void updateLivingOne(int type, Model_Living_new model) {
        SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
        String temp = "";
        String tempLikes = "";
        String tempComments = "";
        switch (type){
            case 1:
                temp = "elderLivingContentNew";
                tempLikes = "elderLivingLikes";
                tempComments = "elderLivingComments";
                break;
            case 2:
                temp = "nursingLivingContent";
                tempLikes = "nursingLivingLikes";
                tempComments = "nursingLivingComments";
                break;
            default:break;
        }
        Model_Living_new bean;
        int status;
        Liked_list likeBean;
        Comment_list CommentBean;
        ContentValues contentValues = new ContentValues();
        // A null model skips all writes, but the handle is still opened and then closed below.
        if (model != null) {
            {
                bean = model;
                // status is read but has no effect on what is written.
                status = bean.status;
                    contentValues.put("update_time",bean.update_time);
                    contentValues.put("like_count",bean.like_count);
                    // type 1 writes comment_count and the user name and avatar; any other type
                    // writes the staff name and avatar.
                    if(type == 1){
                        contentValues.put("comment_count",bean.comment_count);
                        if(bean.user != null){
                            contentValues.put("user_name",bean.user.name);
                            contentValues.put("user_avatar",bean.user.avatar);
                        }
                    }else{
                        if(bean.staff != null){
                            contentValues.put("staff_name",bean.staff.name);
                            contentValues.put("staff_avatar",bean.staff.avatar);
                        }
                    }

                    // Like update, only matching rows change; an unknown id updates nothing, but
                    // its likes and comments are still rebuilt.
                    db.update(temp,contentValues,"_id=?",new String[]{bean.id+""});
                    db.execSQL("delete from " + tempLikes + " where living_id=" + bean.id);

                    List<Liked_list> likeBeans = bean.likes;
                    // A null likes list is treated as empty, so the delete above leaves the post
                    // with no likes. Comments get no such guard and must be non-null.
                    if(likeBeans == null){
                        likeBeans = new ArrayList<>();
                    }
                    ContentValues likeValues = new ContentValues();
                    for(int j = 0;j<likeBeans.size();j++){
                        likeBean = likeBeans.get(j);
                        likeValues.clear();
                        likeValues.put("_id",likeBean.id);
                        likeValues.put("living_id",bean.id);
                        likeValues.put("like_time",likeBean.like_time);
                        likeValues.put("user_id",likeBean.user.id);
                        likeValues.put("user_name",likeBean.user.name);
                        likeValues.put("user_avatar",likeBean.user.avatar);
                        likeValues.put("user_platform",likeBean.user.platform);
                        db.insert(tempLikes, null, likeValues);
                    }

                    db.execSQL("delete from " + tempComments + " where living_id=" + bean.id);
                    List<Comment_list> CommentBeans = bean.comments;
                    ContentValues commentValues = new ContentValues();
                    // Rebuilds the comments for this post after the delete above, so the stored
                    // comments mirror model.comments.
                    for(int j = 0;j<CommentBeans.size();j++){
                        CommentBean = CommentBeans.get(j);
                        commentValues.clear();
                        commentValues.put("_id",CommentBean.id);
                        commentValues.put("living_id",bean.id);
                        commentValues.put("comment_info",CommentBean.comment_info);
                        commentValues.put("create_time",CommentBean.create_time);
                        commentValues.put("user_id",CommentBean.user.id);
                        commentValues.put("user_name",CommentBean.user.name);
                        commentValues.put("user_avatar",CommentBean.user.avatar);
                        commentValues.put("user_platform",CommentBean.user.platform);

                        db.insert(tempComments, null, commentValues);
                    }
            }
        }
        // Closed once after both child tables have been rebuilt.
        db.close();
    }
}
