/*
 * Shows the list of downloadable word packages, parsed by CikuXmlParser from a bundled asset, a
 * cached XML file or a SyncTask network request, and matches each entry against its row in the
 * download database before handing the list to CiKuListAdapter. onCreate picks the source: if the
 * update flag is 0 or the cached file is missing, it shows the bundled list at once and quietly
 * requests a fresh one. A successful, non-empty response is then written to the cache and the flag
 * is set to 1. The request and install overlays are driven by showInstallProgress and
 * hideWaitViews, and Back closes any open overlay before it leaves the screen.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.CiKuListAdapter;
import cn.soldedor.android.cet4.pro.dictionary.DownloadItem;
import cn.soldedor.android.cet4.pro.parser.CikuXmlParser;
import cn.soldedor.android.cet4.pro.request.SyncCallback;
import cn.soldedor.android.cet4.pro.request.SyncTask;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.util.StringUtil;
import cn.soldedor.android.cet4.pro.util.URLFactory;
import cn.soldedor.android.cet4.pro.app.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * @ClassName: DictionaryDownListActivity 
 * @Description:词库列表界面类
 *
 */
public class DictionaryDownListActivity extends Activity 
implements View.OnClickListener,AdapterView.OnItemClickListener,SyncCallback{
	
	/**
	 * 下载服务
	 */
	DownloadService downloadService;
	
    //返回按钮
    private ImageView backButton ;   
    //当前选中的词库位置
    public int selectedPosition = -1;
    //词库列表
    private ListView listView=null;
    //词库列表适配器
    private CiKuListAdapter adapter=null;
    //缓存数据库实例
    private SQLiteDatabase database;
    /**
     * Shown with the percentage row and hidden while showInstallProgress displays a file label
     * instead.
     */
    public View parentLayout;
    //请求数据等待界面
    private View waitView;
    private TextView waitTips;
	//安装词库等待界面
    private View installWaitView;
    //安装进度
    private TextView progressNumber;
    //安装进度条
    private ProgressBar progressBar;
    //进度条提示信息
    private TextView initTip;
    //进度条提示信息
    private TextView installTip;
    //进度条提示信息
    private TextView installTitle;
    /**
     * Made visible in place of the percentage bar when showInstallProgress gets a file label.
     */
    private ProgressBar installProgressBar;
    //进度条提示信息
    public String installMessage;
    /**
     * Shown when no list is loaded; tapping it clears the cache flag and cmd5, then requests the
     * list again.
     */
    private LinearLayout blankLayout;
    /**
     * Passed to every CiKuListAdapter this screen creates.
     */
    private Handler handler = new DownListHandler(this);
    /**
     * At most one list request is kept; a new request cancels the old one, and the field is
     * cleared on success, on error and when Back closes the wait view.
     */
    private SyncTask downloadTask=null;
    /**
     * 下载单词包在安装中状态一
     */
    public final int statusOne =1;
    /**
     * 下载单词包在安装中状态二
     */
    public final int statusTwo =2;
    /**
     * 下载单词包在安装中状态
     */
    public int statusCode;
    /**
     * 下载单词包的安装的次数
     */
    public int installCount;
    /**
     * 下载的是否是单词
     */
    public boolean vocabularyInstalling = false;
    /**
     * Set when Back raises the install warning dialog; onCreate resets it to false.
     */
    public boolean dialogShown = false;
    
    /**
     * 
    * @Title: refreshItemStatus 
    * @Description: 刷新 条目 状态值
     */
    private  void refreshItemStatus(ArrayList list){
     	// For each parsed entry, builds its local file path, copies version, size, md5 and status
     	// from the stored row, then moves the status back to "0" or "3" wherever the disk or the
     	// service no longer matches the stored state.
     	for(int i=0;i<list.size();i++){
     		DownloadItem downloadItem=(DownloadItem)list.get(i);
     		// Each entry starts with an empty path, so an entry of another kind matches no file.
     		String downLoadTarget = "";
     		// Both .dict and .zip files sit in the download dir as name plus extension, for
     		// example name "cet4" with ".zip" gives downloadDir + "cet4.zip".
     		if(downloadItem.extension.equals(".dict")|(downloadItem.extension.equals(".zip"))){
     			downLoadTarget=DataManager.getDownloadDir()+downloadItem.name+downloadItem.extension;
     		}else if(downloadItem.extension.equals(".audio")){
     			if(downloadItem.name.equals("bre")){
     				downLoadTarget=DataManager.getOfflineSoundDir()+"english_voice_pakage";
     			}else if(downloadItem.name.equals("ame")){
     				downLoadTarget=DataManager.getOfflineSoundDir()+"amrican_voice_pakage";
     			}
     		}
     		// If the extension is not .dict, .zip or .audio, or an .audio code is neither "bre"
     		// nor "ame", the path stays empty and the entry has no file on disk.
     		File  file=new File(downLoadTarget);
     		// The returned item is used without a null check, so loadDownload must return an
     		// object even when no row exists.
     		DownloadItem storedItem=DataBaseTool.loadDownload(downloadItem.softId, database);
     		// A null name means no stored row for this id, so the entry falls through to status
     		// "0".
     		if(storedItem.name!=null){
     			downloadItem.version=storedItem.version;
     			downloadItem.size=storedItem.size;
     			downloadItem.md5=storedItem.md5;
     			downloadItem.status=storedItem.status;
     			
     			
     			 // A missing file or a non-numeric downloadedSize only gets logged, and the stored
     			 // status is kept.
     			 try{
     				 if(downloadItem.status.equals("3")){
     					 FileInputStream fileInputStream = new FileInputStream(file);
     					 // For example, a stored downloadedSize of "5000" and a file of 4000 bytes
     					 // sends the entry back to "0" and deletes its row.
     					 int availableSize=fileInputStream.available();
     					 int shouldBeSize=Integer.parseInt(storedItem.downloadedSize);
     					 // A file shorter than the bytes stored at the pause restarts from
     					 // scratch: the entry goes back to "0" and its row is dropped.
     					 if(availableSize<shouldBeSize){
     						downloadItem.status="0";
     						                                      
     						DataBaseTool.runStatement(new Object[]{downloadItem.softId}, "delete from download where softId=?", database);
     					 }
     					 fileInputStream.close();
     				 }
     			        }catch(Exception e){	
     			        	LogUtil.error("DictionaryDownListActivity",e);
     			        }
     			
     			// Writes "3" back to the database as well as the entry, so the list and the stored
     			// row agree when no download service is running.
     			if(downloadItem.status.equals("2")||downloadItem.status.equals("1")||downloadItem.status.equals("4")){//用户未暂停，但此时没有下载服务
     				if(downloadService==null){
     				DataBaseTool.runStatement(new Object[]{3,downloadItem.softId}, "update download set status=?  where softId=?", database);
     				downloadItem.status="3";//改变其状态为暂停
     				}
     			}
     			// A status "9" .dict entry is kept only while the word table exists; otherwise
     			// both the entry and its row are reset.
     			if(downloadItem.status.equals("9")&&downloadItem.extension.equals(".dict")){
     				if(!DataBaseTool.hasTable("word")){
     					downloadItem.status="0";
     					DataBaseTool.runStatement(new Object[]{downloadItem.softId}, "delete from download where softId=?", database);
     				}
     			}else if(downloadItem.status.equals("7")&&downloadItem.extension.equals(".audio")){
     				if(!file.exists()){
     					downloadItem.status="0";
     					DataBaseTool.runStatement(new Object[]{downloadItem.softId}, "delete from download where softId=?", database);
     				}
     				
     			}else if(downloadItem.status.equals("7")&&downloadItem.extension.equals(".dict")){
     				if(!file.exists()){
     					downloadItem.status="0";
     					DataBaseTool.runStatement(new Object[]{downloadItem.softId}, "delete from download where softId=?", database);
     				}
     				
     			}else if(downloadItem.status.equals("7")&&downloadItem.extension.equals(".zip")){
     				if(!file.exists()){
     					downloadItem.status="0";
     					DataBaseTool.runStatement(new Object[]{downloadItem.softId}, "delete from download where softId=?", database);
     				}
     				
     			}else if(downloadItem.status.equals("9")&&downloadItem.extension.equals(".zip")){
     				// Any result other than 1 from checkDictFiles drops the row. The entry falls
     				// back to "7" if the archive is still on disk, or to "0" if it is not.
     				int  checkResult =  DataManager.checkDictFiles();
     				if(checkResult!=1){
     					if(file.exists()){
     						downloadItem.status="7";
     					}else{
     						downloadItem.status="0";
     					}
     					DataBaseTool.runStatement(new Object[]{downloadItem.softId}, "delete from download where softId=?", database);
     				}
     				
     			}
     		}else{
     			// No stored row for this softId, so the entry shows as "0".
     			downloadItem.status="0";
     		}
     	}
      }
    
    /**
     * 
    * @Title: requestCikuList 
    * @Description: 请求词库列表
     */
    private void requestCikuList(boolean showWaitView){
    	// Without a network it only shows a toast, and any current request keeps running.
    	if(!NetworkUtil.isAnyNetworkConnected()){
    		DialogManager.showToastById(this, R.string.no_network, 1000);
    	}else{
    		if(downloadTask!=null){
    			downloadTask.cancel(true);
    			downloadTask=null;
    		}
	    	// onCreate passes false, so the bundled or cached list stays in view while the fresh
	    	// list loads.
	    	if(showWaitView){
	    		if(waitView.getVisibility()==View.INVISIBLE){
		    		waitView.setVisibility(View.VISIBLE);
		    	}
	    		waitTips.setText(R.string.net_requesting);
	    	}
    	// The id 1 is the only sid that onSuccess acts on.
    	downloadTask=new SyncTask(this,1);
		downloadTask.execute(URLFactory.getCikubaoUrl());
    	}
    }
    
    /**
     * 
    * @Title: loadLocalCikuList 
    * @Description: 加载本地词库列表文件
     */
    private void  loadLocalCikuList(){
		// Reads the bundled cikulist.xml asset. A parse error (a non-null errorRS) leaves the list
		// unchanged, and exceptions are only printed; the finally block always closes the stream.
		AssetManager  assetManager=getAssets();
	       InputStream  stream=null;
	try{
        stream=assetManager.open("cikulist.xml");
	    String  xmlStr=StringUtil.readStreamToString(stream);
        CikuXmlParser parser=new CikuXmlParser();
        ArrayList list=new ArrayList();
        String errorRS=parser.parse(xmlStr, list);
        if(errorRS==null){
     	   refreshItemStatus(list);
     	   if(list.size()>0){
     	   listView.setVisibility(View.VISIBLE);
     	   blankLayout.setVisibility(View.GONE);
     	   adapter=new CiKuListAdapter(this, list,handler);
     	   listView.setAdapter(adapter);
     	   }else{
     		  DialogManager.showToastById(getApplicationContext(), R.string.net_fail, 200);
     	   } 
         }
	}catch(Exception e){
		e.printStackTrace();
	} finally {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

 }
 
    /**
     * 
    * @Title: hideWaitViews 
    * @Description: 隐藏请求和下载字典包的界面
     */
    public final void hideWaitViews(){
    	// Resets the text to "0%" and the bar to 0, so the next install display starts from zero.
    	if(waitView.getVisibility()==View.VISIBLE){
    		waitView.setVisibility(View.INVISIBLE);
    		waitTips.setText(null);
    	}
    	if(installWaitView.getVisibility()==View.VISIBLE){
    		installWaitView.setVisibility(View.INVISIBLE);
    		progressNumber.setText("0%");
        	progressBar.setProgress(0);
    	}
    }
    @Override
    public final void onError(int errorStatus) {
    	// Clearing the field stops a later requestCikuList from cancelling a task that has already
    	// finished.
    	downloadTask=null;
	   hideWaitViews();
    }

    @Override
    public final void onSuccess(ByteArrayOutputStream outputStream, int sid,
      Object[] objects) {
    	downloadTask=null;
	   hideWaitViews(); 
      if (sid==1){
       ArrayList list=new ArrayList();
       CikuXmlParser parser=new CikuXmlParser();
       String errorRS=parser.parse(outputStream.toString(), list);
       if(errorRS==null){
    	   refreshItemStatus(list);
    	   if(list.size()>0){
    		   // Caching happens only after a good parse with at least one entry, so a bad
    		   // response never replaces the stored file. Setting the flag to 1 makes the next
    		   // onCreate read this file instead of the network.
    		   DataManager.writeText(DataManager.getXmlDir()+"cikulist.xml", outputStream.toString());
    		   AppPreferences.getInstance().setCikuUpdateFlag(1);		// 已经缓存	
    	   		AppPreferences.getInstance().setCmd5(parser.getCmd5());		// 设置cmd5
    	   listView.setVisibility(View.VISIBLE);
    	   blankLayout.setVisibility(View.GONE);
    	   adapter=new CiKuListAdapter(this, list,handler);
    	   listView.setAdapter(adapter);
    	   }else{
    	   		DialogManager.showToastById(getApplicationContext(), R.string.net_fail, 200);
    	   } 
        }else{
        	   DialogManager.showToastById(getApplicationContext(), R.string.net_fail, 200);
       }
      } 
    }
  
    /**
     * 
    * @Title: showInstallProgress 
    * @Description: 显示安装 进度框
     */
    public final void showInstallProgress(String digits) {
    	// digits is either the vocabulary_file or ciku_file label, which shows the title, the
    	// label and installProgressBar, or a whole-number percentage string: "45" shows "45%" and
    	// sets the bar to 45. parseInt throws on any other text.
    	if(installWaitView.getVisibility()==View.INVISIBLE){
    		installWaitView.setVisibility(View.VISIBLE); 
    	}
		if(digits.equals(this.getResources().getString(R.string.vocabulary_file))||digits.equals(this.getResources().getString(R.string.ciku_file))){
			parentLayout.setVisibility(View.GONE);
			installProgressBar.setVisibility(View.VISIBLE);
			initTip.setText(digits);
			initTip.setVisibility(View.VISIBLE);
			installTitle.setText(getString(R.string.load_tip));
		}		
		else{
			installTitle.setText(this.getResources().getString(R.string.ciku_installing));
			parentLayout.setVisibility(View.VISIBLE);
			initTip.setVisibility(View.GONE);
			installProgressBar.setVisibility(View.GONE);
	    	progressNumber.setText(digits+"%");
	    	progressBar.setProgress(Integer.parseInt(digits));
	    	if (installMessage != null) 
	    		installTip.setText(installMessage);
		}	
    }
   
	 
    @Override
    public void onClick(View v) {
      switch(v.getId()){	    		
      case R.id.backBtn:
    	  finish();
    	  break;
      // Clearing the flag and cmd5 before requesting means a later onCreate will not trust the old
      // cache if this request fails.
      case R.id.blank:
			AppPreferences.getInstance().setCikuUpdateFlag(0);		// 重置缓存标志位
			AppPreferences.getInstance().setCmd5("");						// 重置cmd5
		    
    	  requestCikuList(true);
		  break;
      }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
	  setContentView(R.layout.ciku_down_layout);
	  backButton = (ImageView)findViewById(R.id.backBtn);
	  backButton.setOnClickListener(this);
	  // The database handle lives in DictApplication; it is opened only when absent, then stored
	  // for reuse.
	  database=DictApplication.getInstance().getDatabase();
	  downloadService=DictApplication.getInstance().getDownloadService();
	  if (null == database) {		
			database = DataBaseTool.openDatabase("dict_download.ddb");	  
		    DictApplication.getInstance().setDatabase(database);
	  }
	  
	  statusCode = 2310;
	  installCount = 0;
	  vocabularyInstalling = false;
	  dialogShown = false;
	  listView=(ListView)findViewById(R.id.ciku_list);
	  blankLayout = (LinearLayout)findViewById(R.id.blank);
	  // The background bitmap is tiled in both directions, and one drawable is shared by the list
	  // and the blank view.
	  Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
		Drawable drawable = new BitmapDrawable(bitmap);
		((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		((BitmapDrawable) drawable).setDither(true);
	  listView.setBackgroundDrawable(drawable);
	  blankLayout.setBackgroundDrawable(drawable);
	  waitView=findViewById(R.id.requstingWaitView);
	  installWaitView=findViewById(R.id.requstingWaitView_install); 
	  progressNumber=(TextView)findViewById(R.id.num_progress);
	  progressBar=(ProgressBar)findViewById(R.id.sb_progress);
	  initTip=(TextView)findViewById(R.id.tip_init);
	  installTip=(TextView)findViewById(R.id.tip_install); 
      parentLayout=findViewById(R.id.parent_layout);
      installProgressBar=(ProgressBar)findViewById(R.id.progress_bar_install);
      installTitle=(TextView)findViewById(R.id.title_install);
	  waitTips=(TextView)findViewById(R.id.requstingWaitTips);
	  listView.setOnItemClickListener(this);
	  blankLayout.setOnClickListener(this);
	 // Refresh when the flag is 0 or the cached file is gone; otherwise parse the cached file.
	 if((AppPreferences.getInstance().getCikuUpdateFlag()==0)
			 ||!(new File(DataManager.getXmlDir()+"cikulist.xml").exists()))
	 {   	// 需要更新或者缓存丢失
	 	AppPreferences.getInstance().setCmd5("");	// 置空cmd5
	 	loadLocalCikuList();                   // 加载内置的词库列表
		requestCikuList(false);				// 直接去请求新的xml		                           
	 }else
	 { 	//不需要更新, 读取sdcard上的缓存信息即可 
		 String xmlStr=DataManager.readText(DataManager.getXmlDir()+"cikulist.xml");	
	    ArrayList list=new ArrayList();
	       CikuXmlParser parser=new CikuXmlParser();
	       String errorRS=parser.parse(xmlStr, list);
	       // A cached file that fails to parse is handled like a missing cache: bundled list
	       // first, then a silent request.
	       if(errorRS==null)
	       {	
	    	   refreshItemStatus(list);
	    	   if(list.size()>0)
	    	   {
		    	   listView.setVisibility(View.VISIBLE);
		    	   blankLayout.setVisibility(View.GONE);
		    	   adapter=new CiKuListAdapter(this, list, this.handler);
		    	   listView.setAdapter(adapter);
	    	   }else
	    	   {
	    		   DialogManager.showToastById(getApplicationContext(), R.string.net_fail, 200);
	    	   }     
	       }
	       else
	       {
	    	   AppPreferences.getInstance().setCmd5("");	// 置空cmd5
	    	   loadLocalCikuList();
	    	   requestCikuList(false);
	       }
	 }
   }

    @Override
    protected void onDestroy() {
      // Gives the adapter a chance to resume unfinished downloads before the screen goes away.
      if(adapter!=null){
    	 adapter.resumeUnfinishedDownloads();
      }
      super.onDestroy();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      //只有在非下载状态才能进行选择
      if(adapter!=null){
		  // Entries with status "0", "10" or "5" cannot be selected; tapping the selected row
		  // again clears the selection back to -1.
		  DownloadItem downloadItem=(DownloadItem) adapter.getItem(position);
		  String status=downloadItem.status;
		  if(!status.equals("0")&&!status.equals("10")&&!status.equals("5")){
			  if(selectedPosition == position){
				  selectedPosition = -1;
			  }
			  else{
			      selectedPosition = position;
			    }
		      //通知数据发生变化
		       adapter.notifyDataSetChanged();
		  } 
      }           
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
    	  // While a vocabulary is installing, Back only raises a confirm dialog; the sure and
    	  // cancel buttons are handled by DownCancelListener and DownDialogListener.
    	  if (vocabularyInstalling) { // 如果正在安装单词, 则启动提示并阻塞用户操作
    		  dialogShown = true;
    		  final Dialog logoutDialog = new Dialog(this, R.style.MyDialog);
			  View dialogView = View.inflate(this, R.layout.logout_tip_dialog, null);
			  TextView tipTV = (TextView)dialogView.findViewById(R.id.tip);
			  tipTV.setText(R.string.vocabulary_install_tip);
			  Button sureBtn = (Button)dialogView.findViewById(R.id.sure);
			  sureBtn.setOnClickListener(new DownCancelListener(this, logoutDialog));
			  Button cancelBtn = (Button)dialogView.findViewById(R.id.cancel);
			  cancelBtn.setOnClickListener(new DownDialogListener(this, logoutDialog));
			  logoutDialog.show();
			  logoutDialog.setContentView(dialogView);
    	  } else {
    		  // Back closes the request view first, cancelling its task, then the install view,
    		  // and only after both finishes the activity.
    		  if (waitView.getVisibility() == View.VISIBLE) {
		    		waitView.setVisibility(View.INVISIBLE);
		    		waitTips.setText(null);
		    		if(downloadTask!=null){
		    			downloadTask.cancel(true);
		    			downloadTask=null;
		    		}
	    	  } else if (installWaitView.getVisibility() == View.VISIBLE)
	    		  installWaitView.setVisibility(View.INVISIBLE); 		
		      else
		    	  finish();
    	  }  
      }
      return false;
    }
    @Override
    protected void onResume() {
      // Registers this screen as the application's current activity each time it comes to the
      // front.
      DictApplication.getInstance().setCurrentActivity(this);
      super.onResume();
    }

	
}
