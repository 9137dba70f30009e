/*
 * Holds an actor's profile mapped from JSON by the @JsonName keys, including movies, photos,
 * comments, news and related videos. getMasterWork derives a string of titles from movies.
 * toRecordItem flattens name, avatar, that string, birthday and the u_* fields into a RecordItem.
 * The comment and news groups reuse MovieDetail's nested types.
 */
package com.albelio.lifon.movie;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;

import java.util.ArrayList;

import unnamed.JsonName;
import unnamed.NotSerialized;
import unnamed.RecordConvertible;

public class ActorDetail extends BaseInfo implements RecordConvertible {
    /**
     * Related-videos block: a related id plus its video entries.
     */
    public static class VideoGroup {
        @JsonName(value = "related_id")
        public String relatedId;
        @JsonName(value = "videos")
        public ArrayList<VideoEntry> videos;
    }

    /**
     * One video with its image, title, media URL and deeplink.
     */
    public static class VideoEntry {
        @JsonName(value = "deeplink")
        public Deeplink deeplink;
        @JsonName(value = "img")
        public String img;
        @JsonName(value = "title")
        public String title;
        @JsonName(value = "media_url")
        public String mediaUrl;
    }

    @JsonName(value = "name")
    public String name;
    @JsonName(value = "birthday")
    public String birthday;
    /**
     * The JSON key "img" fills avatar, which toRecordItem uses as the record's image URL.
     */
    @JsonName(value = "img")
    public String avatar;
    @JsonName(value = "professions")
    public String professions;
    @JsonName(value = "intro")
    public String intro;
    @JsonName(value = "movies")
    public ArrayList<MovieInfo> movies = new ArrayList<MovieInfo>();
    /**
     * Not mapped from JSON; getMasterWork rebuilds it whenever movies is non-null.
     */
    @NotSerialized
    private String masterWork = "";
    @JsonName(value = "photos")
    public ArrayList<String> photos = new ArrayList<String>();
    @JsonName(value = "comments")
    public MovieDetail.CommentGroup comments;
    @JsonName(value = "news")
    public MovieDetail.NewsGroup news;
    @JsonName(value = "videos")
    public VideoGroup videos;
    /**
     * Copied into the record by toRecordItem along with mUCategory.
     */
    @JsonName(value = "u_source")
    public ArrayList<String> mUSource = new ArrayList<String>();
    @JsonName(value = "u_category")
    public String mUCategory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMasterWork() {
        // Each title is wrapped in 《》 with no separator, e.g. titles A and B give 《A》《B》, and an
        // empty list gives "". A non-null list always overwrites a value passed to setMasterWork;
        // that value is returned only when movies is null.
        if (movies != null) {
            StringBuilder sb = new StringBuilder();
            for (MovieInfo movieInfo : movies) {
                sb.append("《");
                sb.append(movieInfo.getTitle());
                sb.append("》");
            }
            masterWork = sb.toString();
        }
        return masterWork;
    }

    public void setMasterWork(String masterWork) {
        this.masterWork = masterWork;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProfessions() {
        return professions;
    }

    public void setProfessions(String professions) {
        this.professions = professions;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ArrayList<MovieInfo> getMovies() {
        return movies;
    }

    public void setMovies(ArrayList<MovieInfo> movies) {
        this.movies = movies;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public MovieDetail.NewsGroup getNews() {
        return news;
    }

    public void setNews(MovieDetail.NewsGroup news) {
        this.news = news;
    }

    @Override
    public RecordItem toRecordItem() {
        RecordItem recordItem = new RecordItem();
        // Every actor record gets type 6 and favor false; desc holds the concatenated titles and
        // the release-date slot holds the birthday.
        recordItem.setType(6);
        recordItem.setFavor(false);
        recordItem.setId(getId());
        recordItem.setName(name);
        recordItem.setImgUrl(avatar);
        recordItem.setDesc(getMasterWork());
        recordItem.setReleaseDate(birthday);
        recordItem.setUCategory(mUCategory);
        recordItem.setUSource(mUSource);
        return recordItem;
    }

    /**
     * A small card with id, image, title and an int flag, mapped by the same JSON keys.
     */
    public static class ItemCard {
        @JsonName(value = "id")
        public String id;
        @JsonName(value = "img")
        public String img;
        @JsonName(value = "title")
        public String title;
        @JsonName(value = "flag")
        public int flag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
