package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.albelio.lifon.App;
import com.albelio.lifon.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqliteCityDatabase  {
    private final static String PACKAGE_NAME = "com.albelio.lifon";
    public final static String DB_FILE_NAME = "china_city_name.db";
    public final static String DB_DIR_PATH = App.getAppContext().getApplicationInfo().dataDir;

    private Context context;
    private SQLiteDatabase database;
    // 设置缓冲区大小为400000，防止缓冲区大小不够
    private final int BUFFER_SIZE = 400000;

    public SqliteCityDatabase(Context context) {
        this.context = context;
    }
    
    public void open(){
        database = openDatabase(DB_DIR_PATH + "/" + DB_FILE_NAME);
    }


    /**
     * Copies the bundled raw city database to dbFile only when no file exists there yet, then
     * opens the copy. If the file already exists it is opened directly. If copying throws, the
     * partial copy is removed and the current database field is returned instead, which is null
     * before any successful open.
     */
    private SQLiteDatabase openDatabase(String dbFile) {

        File file = new File(dbFile);

        if (!file.exists()) {
            // 获得封装china_city_name.db文件的InputStream对象
            InputStream is = context.getResources().openRawResource(R.raw.china_city_name);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dbFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // count bytes actually read.
                while ((count = is.read(buffer))>0){
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }
        return database;
    }
    
    public void close(){
        if(database != null && database.isOpen()){
            database.close();
        }
    }
}
