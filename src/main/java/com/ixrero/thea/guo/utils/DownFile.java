package com.ixrero.thea.guo.utils;

import java.io.File;

// 下载任务的状态，VertionDownLoadThread 写入 saveFile 并推进 startPos
public class DownFile {
	public File saveFile;// 保存位置
	public int startPos;// 已下载字节数，续传从这里开始
	public int fileSize;// 文件总大小，0 表示尚未得知

	public DownFile(File saveFile) {
		this.saveFile = saveFile;
	}
}
