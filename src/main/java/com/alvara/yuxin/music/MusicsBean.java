/*
 * Holds one playable audio item. Its source is the local or the online path, depending on type,
 * and it also carries display fields and the spoken preface. Every field except prefaceRead is
 * fixed by the constructor, and prefaceRead is the one mutable flag. Equality and hashing use only
 * type, id and the two paths, so two items that differ only in title, preface or read state count
 * as the same.
 */
package com.alvara.yuxin.music;

import java.io.Serializable;
import java.util.Objects;

/**
 * 播放列表中的一条音频，随 Intent 在界面和 MusicService 之间传递
 */
public class MusicsBean implements Serializable {
    /**
     * 1 本地文件（localPath），2 网络音频（onlinePath）
     */
    private int type;
    private long id;
    private String title;
    private String album;
    private long albumId;
    private String onlinePath;
    private String lrc;
    private String coverPath;
    private String localPath;
    private String artist;
    /**
     * 播放前朗读的讲解，逗号分行
     */
    private String preface;
    /**
     * 来源，与打开 MusicActivity 的 from 相同：1 发现音频，2 书籍，3 学习计划，4 试听
     */
    private int musicType;
    private String week;
    private String section;
    /**
     * 讲解是否已读：0 未读，1 已读
     */
    private int prefaceRead;

    /**
     * The parameter order follows the field order from type to section. prefaceRead is not a
     * parameter and starts at 0.
     */
    public MusicsBean(int type, long id, String title, String album, long albumId, String onlinePath, String lrc, String coverPath,
                      String localPath, String artist, String preface, int musicType, String week, String section) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.album = album;
        this.albumId = albumId;
        this.onlinePath = onlinePath;
        this.lrc = lrc;
        this.coverPath = coverPath;
        this.localPath = localPath;
        this.artist = artist;
        this.preface = preface;
        this.musicType = musicType;
        this.week = week;
        this.section = section;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public String getLrc() {
        return lrc;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPreface() {
        return preface;
    }

    public int getMusicType() {
        return musicType;
    }

    public String getWeek() {
        return week;
    }

    public String getSection() {
        return section;
    }

    public int getPrefaceRead() {
        return prefaceRead;
    }

    /**
     * The only setter. Changing it does not affect equals or hashCode.
     */
    public void setPrefaceRead(int prefaceRead) {
        this.prefaceRead = prefaceRead;
    }

    /**
     * 同一首音频：类型、id 和地址都相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicsBean)) return false;
        MusicsBean that = (MusicsBean) o;
        // Objects.equals treats two null paths as equal, so an online item with no localPath still
        // matches its copy.
        return type == that.type && id == that.id
                && Objects.equals(onlinePath, that.onlinePath) && Objects.equals(localPath, that.localPath);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so hash-based lookups stay consistent with it.
        return Objects.hash(type, id, onlinePath, localPath);
    }

    @Override
    public String toString() {
        // Prints only id, title and onlinePath.
        return "MusicsBean{" + "id=" + id + ", title='" + title + '\'' + ", onlinePath='" + onlinePath + '\'' + '}';
    }
}
