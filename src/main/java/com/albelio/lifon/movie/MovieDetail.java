/*
 * Maps a movie's detail JSON: video and image URLs, suggestions, actors, and grouped sections for
 * reviews, comments and news. Each group type carries a related_id, its own item list and a "more"
 * list of deeplinks, and ActorDetail reuses CommentGroup and NewsGroup. List fields start as empty
 * lists rather than null.
 */
package com.albelio.lifon.movie;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;

import java.util.ArrayList;

import unnamed.JsonName;

public class MovieDetail {
    /**
     * Person entry with name, image, duty and role, built on BaseInfo.
     */
    public static class MovieActor extends BaseInfo {
        @JsonName(value = "name")
        public String actorName;
        @JsonName(value = "img")
        public String img;
        @JsonName(value = "duty")
        public String duty;
        @JsonName(value = "role")
        public String role;
    }

    /**
     * A comment whose rating is a float and whose timestamp is kept as a raw string.
     */
    public static class Comment {
        @JsonName(value = "user")
        public String user;
        @JsonName(value = "avatar")
        public String avatar;
        @JsonName(value = "summary")
        public String summary;
        @JsonName(value = "rating")
        public float rating;
        @JsonName(value = "timestamp")
        public String timestamp;
        @JsonName(value = "deeplink")
        public Deeplink deeplink;
    }

    /**
     * Comment section: related id, the comments, and extra deeplinks under "more".
     */
    public static class CommentGroup {
        @JsonName(value = "related_id")
        public String relatedId;
        @JsonName(value = "comments")
        public ArrayList<Comment> comments = new ArrayList<Comment>();
        @JsonName(value = "more")
        public ArrayList<Deeplink> more = new ArrayList<Deeplink>();
    }

    /**
     * Same fields as Comment plus a title.
     */
    public static class Review {
        @JsonName(value = "user")
        public String user;
        @JsonName(value = "avatar")
        public String avatar;
        @JsonName(value = "title")
        public String title;
        @JsonName(value = "summary")
        public String summary;
        @JsonName(value = "rating")
        public float rating;
        @JsonName(value = "timestamp")
        public String timestamp;
        @JsonName(value = "deeplink")
        public Deeplink deeplink;
    }

    /**
     * Review section with the same shape as CommentGroup.
     */
    public static class ReviewGroup {
        @JsonName(value = "related_id")
        public String relatedId;
        @JsonName(value = "reviews")
        public ArrayList<Review> reviews = new ArrayList<Review>();
        @JsonName(value = "more")
        public ArrayList<Deeplink> more = new ArrayList<Deeplink>();
    }

    public static class NewsItem {
        @JsonName(value = "title")
        public String title;
        @JsonName(value = "img")
        public String img;
        @JsonName(value = "summary")
        public String summary;
        @JsonName(value = "deeplink")
        public Deeplink deeplink;
    }

    /**
     * News section with the same shape as CommentGroup.
     */
    public static class NewsGroup {
        @JsonName(value = "related_id")
        public String relatedId;
        @JsonName(value = "news")
        public ArrayList<NewsItem> news = new ArrayList<NewsItem>();
        @JsonName(value = "more")
        public ArrayList<Deeplink> more = new ArrayList<Deeplink>();
    }

    @JsonName(value = "video_img")
    public String videoImg;
    @JsonName(value = "video_url")
    public String videoUrl;
    @JsonName(value = "img")
    public String img;
    @JsonName(value = "reviews")
    public ReviewGroup reviews;
    @JsonName(value = "comments")
    public CommentGroup comments;
    @JsonName(value = "news")
    public NewsGroup news;
    /**
     * A plain string field here, since MovieDetail itself does not extend BaseInfo.
     */
    @JsonName(value = "id")
    public String id;
    @JsonName(value = "sug")
    public ArrayList<MovieInfo> suggestions = new ArrayList<MovieInfo>();
    @JsonName(value = "actors")
    public ArrayList<MovieActor> actors = new ArrayList<MovieActor>();
}
