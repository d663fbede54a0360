/*
 * Shows a preview screen for one cloud-disk file passed in through the launching Intent, with a
 * three-column grid of actions and a settings menu behind the header's right icon. The file
 * arrives either as a CloudDiskModel (type 1 or 2) or as a CloudShareModel (type 3), and nearly
 * every action branches on that type to pick the model's id, name, link or size. exists() decides
 * whether a local copy is present. download() starts a transfer, and later either the download
 * listener or RxBus event 53 switches the grid to its downloaded state. The isOpen flag carries a
 * request to open the file once that download finishes, and view-model results for delete, move
 * lookup and share come back through setObserve.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.oa.cloud.R
import com.oa.cloud.adapter.OpenFileBottomAdapter
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.model.CloudShareModel
import com.oa.cloud.viewmodel.CloudDiskListViewModel
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.helper.filedown.DownloadHelper
import com.briverel.common.helper.filedown.DownloadInfo
import com.briverel.common.helper.filedown.DownloadListener
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.BottomDialog
import java.io.File
import kotlinx.android.synthetic.main.act_open_file.*
import zcim.lib.imservice.entity.FileEntity

class OpenFileAct : BaseActivity<CloudDiskListViewModel>() {

  

    /**
     * Set to true only by the settings menu's open-with entry before it calls download(). It is
     * cleared after the file is opened, either in the listener's complete callback or in the RxBus
     * event 53 handler.
     */
    private var isOpen = false

    private val mOpenFileBottomAdapter by lazy { OpenFileBottomAdapter() }
    override fun getViewModel(): CloudDiskListViewModel {
        return LViewModelProviders(CloudDiskListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_open_file
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Initialised first, ahead of the exists() check a few lines below.
        DbHelper.instance().init("common")

        mHeaderLayout?.setIvTitle("预览")
        mHeaderLayout?.setIvRight(R.drawable.ic_settings,28,28)
        vRvContent.layoutManager = GridLayoutManager(this,3)
        vRvContent.adapter = mOpenFileBottomAdapter
        // The grid's item set depends on state: 1 when the file is already downloaded, 0
        // otherwise. The same call with 1 is repeated once a download completes.
        if (exists()) {
            mOpenFileBottomAdapter.notifyDate(1)
        } else {
            mOpenFileBottomAdapter.notifyDate(0)
        }
        // Actions are matched by the item's title text, so a title changed in the adapter silently
        // stops its branch here from running.
        mOpenFileBottomAdapter.setOnItemClickListener { view, position, data ->
            if (data is ItemModel){
                when(data.title){
                    "用其他应用打开"->{
                        if (exists()){
                            // This grid path calls download() without setting isOpen, so the file
                            // is not opened automatically when the transfer ends.
                            CommonUtils.openFile2(this, File(Config.path + fileName),vLyDec)
                        }else{
                            download()
                        }

                    }
                    "下载"->download()
                    "转发到聊天"->{
                        // Fields come from the disk model for types 1 and 2 and from the share
                        // model for type 3. Any other type forwards an empty FileEntity. A missing
                        // or non-numeric size becomes -1, for example "2048" gives 2048 and
                        // "2.5MB" gives -1.
                        val fileEntity = FileEntity()
                        when (cloudType){
                            1,2->{
                                fileEntity.url = mCloudDiskModel?.downloadLink
                                fileEntity.file_name = mCloudDiskModel?.fileName
                                fileEntity.file_size = mCloudDiskModel?.size?.toIntOrNull()?:-1

                            }
                            3->{
                                fileEntity.url = mCloudShareModel?.downloadLink
                                fileEntity.file_name = mCloudShareModel?.fileName
                                fileEntity.file_size = mCloudShareModel?.size?.toIntOrNull()?:-1
                            }
                        }

                        RouterHelper.buildRepeat(this, fileEntity)
                    }
                    "分享"->{
                        // Share targets depend on type. Type 1 offers two targets. Type 2 offers
                        // three when isHasLimit passes and only the personal one otherwise. Every
                        // other type offers the department target alone when index is 1 and two
                        // targets otherwise.
                        val strings = when(cloudType){
                            1-> arrayOf("共享至部门云盘","共享至共享云盘")
                            2->if (isHasLimit(mCloudDiskModel))  arrayOf("共享至个人云盘","共享至部门云盘","共享至共享云盘"  ) else
                                arrayOf("共享至个人云盘")
                            else ->if (index==1) arrayOf("共享至部门云盘") else
                                arrayOf("共享至部门云盘","共享至个人云盘")
                        }
                        val bottomDialog = BottomDialog()
                        // Each chosen target starts CloudDiskListAct with its target type and the
                        // file id. The department target passes orgId for type 2 and "-1" for type
                        // 3. The shared-cloud share itself runs in setRxBus when event 13 delivers
                        // a contact list.
                        bottomDialog.setTitle(mHeaderLayout?.title).setDatas(strings).setonItemClickListener { v, position, data ->
                            when(data.toString()){
                                "共享至个人云盘"->{
                                    when(cloudType){
                                        1,2->{
                                            CloudDiskListAct.start(this,1, null, 1, mCloudDiskModel?.id?:"")
                                        }
                                        3->{
                                            CloudDiskListAct.start(this,1, null, 1, mCloudShareModel?.id?:"", null, null, 1)
                                        }
                                    }
                                }
                                "共享至部门云盘"->{
                                    when(cloudType){
                                        1->{
                                            CloudDiskListAct.start(this,2, null, 2, mCloudDiskModel?.id?:"")
                                        }
                                        2->{
                                            CloudDiskListAct.start(this,2, null, 2, mCloudDiskModel?.id?:"", mCloudDiskModel?.orgId?:"")
                                        }
                                        3->{
                                            CloudDiskListAct.start(this,2, null, 2, mCloudShareModel?.id?:"", "-1")
                                        }
                                    }
                                }
                                "共享至共享云盘"->{
                                    RouterHelper.builOrignSelected(this,6, "")
                                }
                            }
                        }.show(supportFragmentManager,"text")
                    }
                }
            }
        }
        setRxBus()
        BaseUtils.setVisible(vLyDec,1)
        // The icon is chosen from the file name's ending.
        vTvIcon.setImageResource(CommonUtils.getIconByEndWith(fileName))
        vTvName.text = fileName


    }
       /**
        * True only when DownloadHelper has a complete record for this name and the file is still
        * on disk at Config.path + fileName. A record whose file was removed returns false, so the
        * grid offers the download again.
        */
       fun  exists():Boolean{
            val   downloadInfo = DownloadHelper.getInstance().queryDownLoadByFileName(fileName);
            return if (downloadInfo != null && downloadInfo.isComplete) File(Config.path + fileName).exists() else false;
        }
    /**
     * Builds a DownloadInfo from the model that matches cloudType. It keeps only the last path
     * segment as the name, so the saved file lands where exists() and fileName look for it.
     */
    private fun download() {
        val  result = DownloadInfo()
        when(cloudType){
            1,2->{
                result.url = mCloudDiskModel?.downloadLink
                result.fileName = localFileName(mCloudDiskModel?.fileName)
                // The size string is parsed to a Long; when it is absent or not numeric it becomes
                // -1.
                result.contentLength = mCloudDiskModel?.size?.toLongOrNull()?:-1
            }
            3->{
                result.url =mCloudShareModel?.downloadLink
                result.fileName = localFileName(mCloudShareModel?.fileName)
                result.contentLength =mCloudShareModel?.size?.toLongOrNull()?:-1
            }
        }
        val file = File(Config.path + result.fileName)
        // An already downloaded file is opened instead of being fetched again.
        if ( exists()){
            CommonUtils.openFile2(this, file,vLyDec);
            return
        }
        // Only complete is acted on; the other callbacks do nothing. This listener is registered
        // on the shared helper at each call and removed in onDestroy.
        DownloadHelper.getInstance().registerListener(object:DownloadListener{
            override fun complete(url: String?, saveDir: File) {
                // The path is rebuilt from fileName rather than from saveDir.
                val file = File(Config.path + fileName)
                if (file.exists()){
                    if (isOpen)  {
                        CommonUtils.openFile2(this@OpenFileAct,file,vLyDec)
                        isOpen = false
                    }
                    mOpenFileBottomAdapter.notifyDate(1)
                }
            }

            override fun delete(url: String?) {
            }

            override fun error(url: String?, state: String?) {
            }

            override fun pause(url: String?) {
            }

            override fun progress(progress: Long, total: Long, isChunked: Boolean, url: String?, speed: Long) {
            }

            override fun start(url: String?) {
            }

            override fun wait(url: String?) {
            }

        })
        RxBus.instance().post(72, 1)
        // At most 4 concurrent tasks are set on the shared helper before this task starts.
        DownloadHelper.getInstance().setMaxTask(4)
        DownloadHelper.getInstance().start(result)
    }

    /**
     * Computed once on first access. Types outside 1 to 3 yield "", so the local path is just
     * Config.path.
     */
    private val fileName by lazy {
        when(cloudType){
            1,2-> localFileName(mCloudDiskModel?.fileName)
            3-> localFileName(mCloudShareModel?.fileName)
            else -> ""
        }
    }

    /**
     * Keeps the text after the last separator, for example "docs/a/report.pdf" becomes
     * "report.pdf". A null name stays null.
     */
    private fun localFileName(name: String?): String? = name?.let { File(it).name }

    /**
     * True when the user is department head for cloudAdmin, or when the login id appears in either
     * comma-separated manager list. For example, "12,34" with id "34" gives true. Matching is
     * exact, so "12, 34" yields " 34", which does not match "34".
     */
    private fun isHasLimit(bean: CloudDiskModel?): Boolean {
        //1.是否部门负责人
        val helper = LoginHelper.instance()
        if (helper.isDepartmentHead(bean?.cloudAdmin)) {
            return true
        }
        //2.是否部门中管理员
        val id = LoginHelper.instance().id
        val outs = bean?.groupManagerIds?.split(",")?: arrayListOf()
        val user = bean?.outGroupManagerIds?.split(",")?: arrayListOf()
        return outs.contains(id)||user.contains(id)
    }

    override fun onDestroy() {
        // Unregistered here because the listener refers to this activity and its views.
        DownloadHelper.getInstance().unRegisterListener()
        super.onDestroy()
    }

    /**
     * Menu entries by type: type 1 gets all three, type 2 gets all three only with isHasLimit, and
     * any other type gets delete and open-with.
     */
    override fun onIvRightClick() {
        val strings = when(cloudType){
            1-> arrayOf("移动","删除","用其他应用打开")
            2->if (isHasLimit(mCloudDiskModel)) arrayOf("移动","删除","用其他应用打开" ) else
                arrayOf("用其他应用打开")
            else->{
                arrayOf("删除","用其他应用打开")
            }
        }
        BottomDialog().apply {
            setTitle(mHeaderLayout?.title).setDatas(strings).setonItemClickListener { v, position, data ->
                when(data.toString()){
                    "删除"->{
                        when(cloudType){
                            1,2->{
                                show()
                                mViewModel?.deleteFile( mCloudDiskModel?.id?:"",cloudType)
                            }
                            3->{
                                show()
                                mViewModel?.deleteFile(mCloudShareModel?.id?:"",cloudType)
                            }
                        }
                    }
                    "移动"->{
                        when(cloudType){
                            1->{
                                CloudDiskListAct.start(this@OpenFileAct,cloudType, null, 0, mCloudDiskModel?.id?:"")
                            }
                            2->{
                               show()
                                // Kept so the mselectByParentIdInfo observer can hand it to
                                // CloudDiskListAct. Type 1 starts the move screen directly, while
                                // type 2 first looks up the folders under orgId.
                                curMoveId  = mCloudDiskModel?.id?:""
                                mViewModel?.selectByParentId(mCloudDiskModel?.orgId,0)
                            }
                        }
                    }
                    "用其他应用打开"->{
                        if ( exists()){
                            // This menu path uses openFile, while the grid path uses openFile2
                            // with vLyDec.
                            CommonUtils.openFile(this@OpenFileAct,  File(Config.path + fileName))
                        }else{
                            // Flags the request so the completion handler opens the file once it
                            // is on disk.
                            isOpen = true
                            download()
                        }
                    }

                }
            }
        }.show(supportFragmentManager,"text")
    }

   private var  curMoveId :String? = null
    override fun setObserve() {
        // The move screen starts only for a non-null result whose isSelected is 0.
        observe( mViewModel?.mselectByParentIdInfo){
            if (it!=null&&it.isSelected==0){

                CloudDiskListAct.start(this@OpenFileAct,cloudType, it, 0, curMoveId)
            }
        }
        observe(mViewModel?.mDeleteFile){
            // After a successful delete, event 27 is posted, a toast is shown and the screen
            // closes, since the previewed file is gone.
            RxBus.instance().post(27, 1)
            ToastUtils.showToast("删除成功")
            finish()
        }
        observe(mViewModel?.mShareInfo){
            ToastUtils.showToast("分享成功")
        }
    }
    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 13) {
            // The payload is cast to a list of ContactModel. Null ids become "", so ids a, null, c
            // join to "a,,c".
            val ids = (it as List<ContactModel>).map { it.id?:"" }
            val joinToString = TextUtils.join(",", ids)
            show()
            mViewModel?.shareToShareCloud(mCloudDiskModel?.id?:"",joinToString,
                cloudType
            )
        }
        // Plays the same role as the listener's complete callback, but opens the file with
        // openFile. isOpen is cleared even when the file is missing, and the grid still switches
        // to state 1.
        RxBus.instance().registerRxBus(this,53) {
            if (isOpen){
                val file = File(Config.path + fileName)
                if (file.exists()){
                    CommonUtils.openFile(this@OpenFileAct,file)
                }
                isOpen = false
            }
            mOpenFileBottomAdapter.notifyDate(1)
        }
    }
    /**
     * Each Intent value is read once, on first use. An absent model is null, and type and index
     * default to 0, a type that matches no branch.
     */
    private val  mCloudShareModel by lazy { intent.getParcelableExtra<CloudShareModel>("model") }
    private val mCloudDiskModel  by lazy { intent.getParcelableExtra<CloudDiskModel>("diskModel") }
    private val cloudType  by lazy { intent.getIntExtra("type",0) }
    private val index  by lazy { intent.getIntExtra("index",0) }
    private val fileSize  by lazy { when(cloudType) {
        1,2-> mCloudDiskModel?.size?.toIntOrNull()?:0
        3-> mCloudShareModel?.size?.toIntOrNull()?:0
        else -> 0
    }
    }

    private val downUrl  by lazy { when(cloudType) {
        1,2-> mCloudDiskModel?.downloadLink
        3-> mCloudShareModel?.downloadLink
        else -> ""
    }
    }

    companion object{
        /**
         * Stores only the share model, so fileName, download() and the other type branches read it
         * only when cloudType is 3.
         */
        fun start(act: AbsActivity, cloudType:Int, model: CloudShareModel,index:Int) {
            act.startActivity(Intent( act,OpenFileAct::class.java).apply {
                putExtra("model",model)
                putExtra("type",cloudType)
                putExtra("index",index)
            })
        }
        /**
         * No index extra is written, so index reads as 0, and only types 1 and 2 read this disk
         * model.
         */
        fun start(act: AbsActivity, cloudType:Int, model: CloudDiskModel) {
            act.startActivity(Intent( act,OpenFileAct::class.java).apply {
                putExtra("diskModel",model)
                putExtra("type",cloudType)
            })
        }
    }
}
