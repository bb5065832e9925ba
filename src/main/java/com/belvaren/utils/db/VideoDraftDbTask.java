/*
 * Persists video drafts through the database manager that DBHelper provides, wrapping each
 * operation in a one-shot AsyncTask. Each public method builds a new task and calls execute(). The
 * task's doInBackground works on the shared videoDraftdb field off the main thread, and its
 * onPostExecute passes a Boolean or list to the caller's callback on the main thread.
 * VideoDraftBean objects are converted to VideoDraftBeanDB rows before they are written. The two
 * methods at the end skip the task machinery and hit the database on the calling thread.
 */
package com.belvaren.utils.db;

import android.content.Context;
import android.os.AsyncTask;

import com.belvaren.modle.VideoDraftBean;
import com.belvaren.modle.db.VideoDraftBeanDB;
import com.belvaren.ui.interfaces.I_Result;
import com.belvaren.ui.interfaces.I_SetList;
import com.belvaren.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class VideoDraftDbTask {
    /**
     * Fetched once in the constructor, so every task created by this instance reads and writes
     * through the same manager.
     */
    private DbManager videoDraftdb;

    public VideoDraftDbTask(Context context) {
        videoDraftdb = DBHelper.getInstance(context).getVideodraftDbManager();
    }


    public void findList(final I_SetList<VideoDraftBeanDB> callBack) {
        new VideoDraftTask(callBack).execute();
    }

    /**
     * The callback gets true if at least one bean was saved, and false for a null list, an empty
     * list, or when every save failed.
     */
    public void saveList(List<VideoDraftBean> newList, I_Result callBack) {
        new VideoDraftSaveTask(newList, callBack).execute();
    }

    /**
     * Stores the bean as a replacement for any row with the same id; delete and save are reported
     * as one Boolean.
     */
    public void saveBean(VideoDraftBean videoDraftBean, I_Result callBack) {
        new VideoDraftSingleSaveTask(videoDraftBean, callBack).execute();
    }

    public void deleteList(String ids, I_Result callBack) {
        new VideoDraftDeleteTask(ids, callBack).execute();
    }

    /**
     * Clears the whole VideoDraftBeanDB table; the callback gets false only when the delete throws
     * DbException.
     */
    public void deleteAllList(I_Result callBack) {
        new VideoDraftDeleteAllTask(callBack).execute();
    }


    /**
     * videoid is matched against the "id" column.
     */
    public void deleteBean(int videoid, I_Result callBack) {
        new VideoSingleDraftDeleteTask(videoid, callBack).execute();
    }


    /**
     * The AsyncTask parameter types go unused because execute() is called with no arguments; all
     * input arrives through the constructor.
     */
    class VideoSingleDraftDeleteTask extends AsyncTask<Integer, String, Boolean> {
        private I_Result callBack;
        private int videoid;

        public VideoSingleDraftDeleteTask(int videoid, I_Result callBack) {
            this.callBack = callBack;
            this.videoid = videoid;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {
                // A DbException is printed and turned into false, so the callback sees failure
                // instead of an exception.
                videoDraftdb.delete(VideoDraftBeanDB.class, WhereBuilder.b("id", "=", videoid));
            } catch (DbException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // With a null callback the result is simply dropped; the same check guards every task
            // below.
            if (callBack != null) {
                callBack.setResult(result);
            }
        }
    }

    class VideoDraftSingleSaveTask extends AsyncTask<String, String, Boolean> {
        private VideoDraftBean videoDraftBean;
        private I_Result callBack;

        public VideoDraftSingleSaveTask(VideoDraftBean videoDraftBean, I_Result callBack) {
            this.videoDraftBean = videoDraftBean;
            this.callBack = callBack;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A null bean reports false without touching the database.
            if (videoDraftBean == null) {
                return false;
            }
            VideoDraftBeanDB videoDraftBeanDB = new VideoDraftBeanDB(videoDraftBean);
            boolean okisave = false;
            try {
                // Removing any row with this id first lets save write a fresh row for it. If the
                // delete succeeds but the save then throws, the old row is already gone and the
                // result is false.
                videoDraftdb.delete(VideoDraftBeanDB.class, WhereBuilder.b("id", "=", videoDraftBeanDB.getId()));

                videoDraftdb.save(videoDraftBeanDB);
                okisave = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
            return okisave;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (callBack != null) {
                callBack.setResult(result);
            }
        }
    }


    class VideoDraftDeleteAllTask extends AsyncTask<String, String, Boolean> {
        private I_Result callBack;

        public VideoDraftDeleteAllTask(I_Result callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // delete with only the class and no WhereBuilder removes every row of that table.
                videoDraftdb.delete(VideoDraftBeanDB.class);
            } catch (DbException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (callBack != null) {
                callBack.setResult(result);
            }
        }
    }

    class VideoDraftDeleteTask extends AsyncTask<String, String, Boolean> {
        private I_Result callBack;
        private String videoid;

        public VideoDraftDeleteTask(String videoid, I_Result callBack) {
            this.callBack = callBack;
            this.videoid = videoid;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (callBack != null) {
                callBack.setResult(result);
            }
        }
    }

    class VideoDraftSaveTask extends AsyncTask<String, String, Boolean> {
        private List<VideoDraftBean> nbList;
        private I_Result callBack;

        public VideoDraftSaveTask(List<VideoDraftBean> nbList, I_Result callBack) {
            this.nbList = nbList;
            this.callBack = callBack;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A null list reports false; an empty list also ends as false because okisave is never
            // set.
            if (nbList == null) {
                return false;
            }
            List<VideoDraftBeanDB> videoDraftBeans = new ArrayList<>();
            for (VideoDraftBean nb : nbList
                    ) {
                videoDraftBeans.add(new VideoDraftBeanDB(nb));
            }
            boolean okisave = false;
            // Rows are saved one at a time, and a failing row is logged while the loop goes on.
            // okisave turns true at the first success and never resets. Example: three beans where
            // the second throws leaves two rows saved and returns true; if all three throw, the
            // result is false.
            for (VideoDraftBeanDB videoDraftBeanDB : videoDraftBeans) {
                try {
                    videoDraftdb.save(videoDraftBeanDB);


                    okisave = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            return okisave;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (callBack != null) {
                callBack.setResult(result);
            }
        }
    }

    class VideoDraftTask extends AsyncTask<String, String, List<VideoDraftBeanDB>> {
        private I_SetList<VideoDraftBeanDB> callBack;

        public VideoDraftTask(I_SetList<VideoDraftBeanDB> callBack) {
            this.callBack = callBack;
        }

        @Override
        protected List<VideoDraftBeanDB> doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(List<VideoDraftBeanDB> result) {
            if (callBack != null) {
                callBack.setList(result);
            }
        }
    }


    /**
     * Runs on the calling thread, with no callback. Each id is deleted on its own, so one failing
     * id is logged and the rest are still tried; a null list throws NullPointerException.
     */
    public void asyncDeleteList(List<String> ids) {
        for (String nid : ids) {
            try {
                videoDraftdb.delete(VideoDraftBeanDB.class, WhereBuilder.b("id", "=", nid));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The synchronous counterpart of VideoDraftDeleteAllTask: it empties the table on the caller's
     * thread and reports nothing.
     */
    public void asyncDropTable() {
        try {
            videoDraftdb.delete(VideoDraftBeanDB.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
