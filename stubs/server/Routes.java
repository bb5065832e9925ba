/*
 * Stand-in for the app's backend server (not available here): which handler answers which request.
 * One line an endpoint. ThinkPHP-style scripts are keyed "script/Ctrl/act" (".../jhxtapi//api.php?
 * s=/Version/getAdCache" is "api/Version/getAdCache", ".../gmugc.php?s=/Ctrl/act" would be
 * "gmugc/Ctrl/act", a Discuz ".../appapi/t_forum_list.php" is "t_forum_list"); anything else by a
 * pattern over the whole path, whatever the host.
 */
package server;

final class Routes {
    private Routes() {
    }

    static Router table() {
        return new Router()
                // news CMS
                .on("api/Version/getAdCache", Cms::getAdCache)
                .on("api/Version/getColumnAdList", Cms::getColumnAdList)
                .on("api/Type/getTypeListCache", Cms::getTypeListCache)
                .on("api/Type/getTypeInfo", Cms::getTypeInfo)
                .on("api/Type/getSelfTypeInfo", Cms::getSelfTypeInfo)
                .on("api/News/getNewsListCachev2", Cms::getNewsListCachev2)
                // accounts
                .on("api/Users/sendsmsAZX", Accounts::sendsms)
                .on("api/Users/verification", Accounts::verification)
                .on("api/Userv2/userReg", Accounts::userReg)
                .on("api/Userv2/userLogin", Accounts::userLogin)
                .on("api/Userv2/resetPwd", Accounts::resetPwd)
                .on("api/Userv2/ucenterChangePwd", Accounts::ucenterChangePwd)
                .on("api/Nickname/updateNickname", Accounts::updateNickname)
                .on("api/Nickname/getCurrentNickname", Accounts::getCurrentNickname)
                .on("api/User/cmsChangeUser", Accounts::cmsChangeUser)
                .on("api/Users/sendinvitedcode", Accounts::sendinvitedcode)
                .on("api/Users/isvitited", Accounts::isvitited)
                .on("api/Users/myinvitelist", Accounts::myinvitelist)
                .on("api/Stat/setView", Stat::setView)
                .on("api/Stat/getStat", Stat::getStat)
                .on("api/Writer/writerMore", r -> Reply.fail(209, "暂无数据"))
                // article, album and topic pages (Detail), comments, praise and favourites (Comments)
                .on("api/News/newsinfo", Detail::newsinfo)
                .on("api/News/newsInfo2Html", Detail::newsInfo2Html)
                .on("api/News/getRelateNewsv2", Detail::getRelateNewsv2)
                .on("api/Album/getAlbumInfo", Detail::getAlbumInfo)
                .on("api/Photo/getPhotoInfoByPID", Detail::getPhotoInfoByPID)
                .on("api/Subject/getSubjectTypes", Detail::getSubjectTypes)
                .on("api/Subject/getColumnNewsv2", Detail::getColumnNewsv2)
                .on("api/Comment/setComment", Comments::setComment)
                .on("api/Comment/getCommentList", Comments::getCommentList)
                .on("api/Comment/getmoreComment", Comments::getmoreComment)
                .on("api/Praise/praiseOnComment", Comments::praiseOnComment)
                .on("api/Praise/praiseOnContent", Comments::praiseOnContent)
                .on("api/Praise/isPraise", Comments::isPraise)
                .on("api/Favorite/setFavoritev3", Comments::setFavoritev3)
                .on("api/Favorite/isMyFavoritev3", Comments::isMyFavoritev3)
                // community 光明城事 (Community)
                .on("gmugc/Pbuser/getMyInfo", Community::getMyInfo)
                .on("gmugc/Pbuser/register", Community::register)
                .on("gmugc/Pbuser/updateCommunity", Community::updateCommunity)
                .on("gmugc/Pbuser/getUserInfo", Community::getUserInfo)
                .on("gmugc/Forum/getForumList", Community::getForumList)
                .on("ugc/Forum/getForumList", Community::getForumList)
                .on("gmugc/Post/getFirstPostList", Community::getFirstPostList)
                .on("ugc/Post/getFirstPostList", Community::getFirstPostList)
                .on("gmugc/Post/getMyFirstPost", Community::getMyFirstPost)
                .on("gmugc/Post/getUserFirstPost", Community::getUserFirstPost)
                .on("gmugc/Post/sendFirstPost", Community::sendFirstPost)
                .on("gmugc/Attachment/upImage", Community::upImage)
                .on("gmugc/Post/sendPost", Community::sendPost)
                .on("gmugc/Post/getPostList", Community::getPostList)
                .on("gmugc/Post/getMyPostList", Community::getMyPostList)
                .on("gmugc/Praise/FirstPostPraise", Community::firstPostPraise)
                .on("gmugc/Praise/isPraiseList", Community::isPraiseList)
                .on("gmugc/Praise/isPraise", Community::isPraise)
                .on("gmugc/Praise/getPraiseList", Community::getPraiseList)
                .on("gmugc/Praise/getPariseMeFirstPost", Community::getPariseMeFirstPost)
                .on("gmugc/Follower/followUser", Community::followUser)
                .on("gmugc/Follower/getMyFollowList", Community::getMyFollowList)
                .on("gmugc/Follower/getMyFanList", Community::getMyFanList)
                .on("gmugc/Stat/setView", Community::setView)
                .on("ugc/Stat/setView", Community::setView)
                .on("gmugc/Stat/getStat", Community::getStat)
                .onPath(".*/files/Public/community/json/community\\.json", Community::communityJson)
                .onPath(".*/files/Uploads/ugc/(\\d+\\.jpg)", Community::picture)
                .onPath(".*/files/ugc/post/(\\d+)\\.html", Community::postPage)
                .on("/vt_upload/api/uploadVideoFile/tk.action", Community::videoToken)
                .on("/vt_upload/api/uploadVideoFile.action", Community::videoUpload)
                .on("/vt_upload/api/getTranscodeStatus.action", Community::videoStatus)
                .onPath("/vt_upload/files/(\\d+)\\.mp4", Community::video)
                // static files (…/newsapp/files/… and …/files/… alike)
                .onPath(".*/files/Public/news/json/(\\d+)/\\1_(\\d+)\\.json", Cms::newsJson)
                .onPath(".*/files/Public/flash/json/(\\d+)/1\\.json", Cms::flashJson)
                .onPath(".*/files/Uploads/(.+)", Cms::upload);
    }
}
