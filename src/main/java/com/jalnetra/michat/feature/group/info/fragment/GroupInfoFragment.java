/*
 * Shows a group's profile screen and sends the user's edits to the server, with
 * GroupInfoFragmentPresenter loading data and calling back into onGroupInfoLoaded and
 * onMemberLoaded to fill the views. onCreateView builds the presenter and the Views holder,
 * onActivityCreated starts the presenter, onStart refreshes it each time the screen becomes
 * visible, and onDestroyView releases it. Name and nickname edits go straight out as requests and
 * call presenter.refresh on success, which repaints the screen through the same callback. Picked
 * images come back through onActivityResult: avatars pass through a square crop into a fixed cache
 * file before upload, and backgrounds upload as picked.
 */
package com.jalnetra.michat.feature.group.info.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.group.info.GroupInfoActivity;
import com.jalnetra.michat.feature.group.info.fragment.adapter.MemberItem;
import com.jalnetra.michat.feature.group.info.fragment.adapter.MemberListAdapter;
import com.jalnetra.michat.feature.group.member.GroupMemberActivity;
import com.jalnetra.michat.feature.group.mgr.GroupMgrActivity;
import com.jalnetra.michat.feature.session.p2p.background.BackgroundListActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.jalnetra.michat.util.StringHelper;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lanrafen.account.AppInfo;
import com.nortanex.androidutils.engine.GlideImageLoader;
import com.nortanex.androidutils.listener.SafeClickListener;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.util.FileTypeUtils;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.androidutils.widget.InputDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.db.dao.CacheTableCrud;
import com.nortanex.db.dao.ChatListDao;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.request.ModifyBackgroundUploadImgReq;
import com.nortanex.httpclient.model.request.ModifyGroupNickReq;
import com.nortanex.httpclient.model.request.ModifyNameReq;
import com.nortanex.httpclient.model.request.OperReq;
import com.nortanex.httpclient.model.request.UpdateGroupAvatarReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;
import com.nortanex.httpclient.model.response.GroupUserListResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.BackgroundChangedEvent;
import com.nortanex.qrcode.feature.qrcode_group.GroupQRCodeActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import app.net.AppSession;
import app.net.BackgroundSelectDialog;
import app.net.GroupInfoFragmentContract;
import app.net.GroupInfoFragmentPresenter;
import app.net.HttpCallback2;
import app.net.PicSelectDialog;

public class GroupInfoFragment extends TioFragment implements GroupInfoFragmentContract.Callback {
    /**
     * The group id goes into the arguments bundle, so getGroupId can read it back even after the
     * fragment is recreated.
     */
    public static GroupInfoFragment newInstance(String groupId) {

        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        GroupInfoFragment groupInfoFragment = new GroupInfoFragment();
        groupInfoFragment.setArguments(args);
        return groupInfoFragment;
    }

    private Views views;
    private GroupInfoFragmentPresenter presenter;

    private MemberListAdapter memberAdapter;
    /**
     * File URI in the activity cache dir that UCrop writes the cropped avatar to. handleCropResult
     * uploads from the same path, so each crop overwrites the previous one.
     */
    private Uri cropImageUri;

    /**
     * These flags are recomputed on each onGroupInfoLoaded. The click listeners created there read
     * the fields when clicked, so they use the values from the latest load.
     */
    boolean isManager = false;
    boolean isFriend = false;
    boolean joinNeedsApproval = false;

    @Override
    public String getGroupId() {
        // This fails if the fragment was created without arguments; newInstance always supplies
        // them.
        return getArguments().getString("groupId");
    }

    /**
     * Holds the current user's role from the last load. It starts at 2, which the checks here
     * treat as neither owner (1) nor manager (1 or 3), so a member tap before the first load opens
     * details as an ordinary member.
     */
    int groupRole = 2;

    @Override
    public void onGroupInfoLoaded(GroupInfoResp model) {
        // If the response, its group or user part, the views or the presenter is missing, the
        // whole update stops and the previously shown values stay.
        if (model == null) return;
        GroupInfoResp.Group groupInfo = model.group;
        GroupInfoResp.GroupUser groupUser = model.groupuser;
        if (groupUser == null || groupInfo == null) return;
        if (views == null) return;
        if (presenter == null) return;
        // Role 1 is treated as owner, the only role that may rename the group, and roles 1 and 3
        // both count as manager. A friendflag of 1 sets isFriend and a joinmode of 2 sets
        // joinNeedsApproval.
        groupRole = groupUser.grouprole;
        final boolean isOwner = groupUser.grouprole == 1;
        isManager = groupUser.grouprole == 1 ||
                groupUser.grouprole == 3;
        isFriend = groupInfo.friendflag == 1;
        joinNeedsApproval = groupInfo.joinmode == 2;

        // 查询全部成员
        if (isManager || isFriend) {
            views.viewAllMemberLayout.setVisibility(View.VISIBLE);
            views.viewAllMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupMemberActivity.start(getTioActivity(), getGroupId(), groupRole, isFriend, isManager);
                }
            });
        } else {
            views.viewAllMemberLayout.setVisibility(View.VISIBLE);
            views.viewAllMemberLayout.setEnabled(false);
        }

        // When the group hides its member count, the label drops the number. Otherwise joinnum is
        // formatted into the string, so 42 members puts 42 into the text.
        if (groupInfo.isMemberCountHidden()) {
            views.viewAllMemberText.setText(R.string.query_all_member_no_num);
        } else {
            views.viewAllMemberText.setText(String.format(Locale.getDefault(), getString(R.string.query_all_mamber), groupInfo.joinnum));
        }

        // 群名
        views.nameText.setText(StringHelper.toSafeString(groupInfo.name));

        // 非群主时隐藏箭头，群名不可修改
        views.groupNameArrow.setVisibility(isOwner ? View.VISIBLE : View.INVISIBLE);
        // Non-owners get a null listener, which removes any handler left from an earlier load.
        views.groupNameLayout.setOnClickListener(!isOwner ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InputDialog(getActivity())
                        .setTitle(getString(R.string.repair_group_nick))
                        .setHint(getString(R.string.good_group_nick))
                        .setConfirmText(getString(R.string.confirm))
                        .setDefaultText(groupInfo.name)
                        .setMaxLength(30)
                        .setMinLength(60)
                        .setListener(new InputDialog.InputListener() {
                            @Override
                            public void onCancel(View view, InputDialog inputDialog) {
                                inputDialog.dismiss();
                            }

                            @Override
                            public void onConfirm(View view, String input, InputDialog inputDialog) {
                                // Empty input keeps the dialog open and shows a toast. Otherwise
                                // the trimmed name is sent and the dialog closes at once, before
                                // the server answers.
                                if (TextUtils.isEmpty(input)) {
                                    ToastUtils.b(getString(R.string.group_nick_not_empty));
                                    return;
                                }
                                ModifyNameReq req = new ModifyNameReq(
                                        groupInfo.id,
                                        input.trim()
                                );
                                req.bindTo(this);
                                req.send(new HttpCallback2<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // On success the group is reloaded through the presenter,
                                        // which calls onGroupInfoLoaded again and shows the new
                                        // name.
                                        presenter.refresh();
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        TioToast.show(msg);
                                    }
                                });
                                inputDialog.dismiss();
                            }
                        }).show();
            }
        });

        // The initial switch states come from the local chat list row for the negative session id.
        // Setting them before the listeners are attached keeps the first load from sending a
        // request.
        views.noDisturbSwitch.setChecked(ChatListDao.getById(getSessionId()).getNodisturbflag() == 1);
        views.noDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends the new state to the server as 1 or 0 for this session.
                setNoDisturb(isChecked ? 1 : 0, getSessionId());
            }
        });
        views.chatTopSwitch.setChecked(ChatListDao.getById(getSessionId()).getTopflag() == 1);
        views.chatTopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChatTop(isChecked ? 1 : 0, getSessionId());
            }
        });

        // setOnClickListener(null) leaves the clickable flag as it was, so this call is what makes
        // the name row inert for non-owners.
        views.groupNameLayout.setClickable(isOwner);

        views.introText.setText(StringHelper.toSafeString(groupInfo.intro));
        views.introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isManager is read at click time and passed with the group to the presenter,
                // which handles the edit.
                presenter.editIntro(isManager, groupInfo);
            }
        });
        views.noticeText.setText(StringHelper.toSafeString(groupInfo.notice));
        views.noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editNotice(isManager, groupInfo);
            }
        });
        // A feature flag hides the nickname row entirely. When the row is shown, it displays the
        // current user's own group nickname and lets them edit it.
        if (!AppSession.featureFlags.isGroupNickEditable()) {
            views.nickLayout.setVisibility(View.GONE);
        } else {
            views.nickText.setText(StringHelper.toSafeString(groupUser.groupnick));
            views.nickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new InputDialog(getActivity())
                            .setDefaultText(groupUser.groupnick)
                            .setTitle(getString(R.string.my_group_nick))
                            .setHint(getString(R.string.good_nick))
                            .setMaxLength(20)
                            .setMinLength(60)
                            .setConfirmText(getString(R.string.submit))
                            .setListener(new InputDialog.InputListener() {
                                @Override
                                public void onCancel(View view, InputDialog inputDialog) {
                                    inputDialog.dismiss();
                                }

                                @Override
                                public void onConfirm(View view, String input, InputDialog inputDialog) {
                                    if (TextUtils.isEmpty(input)) {
                                        ToastUtils.b(getString(R.string.nick_not_empty));
                                        return;
                                    }
                                    try {
                                        // The minimum length is counted in UTF-8 bytes of the
                                        // trimmed input: 1 normally, or 4 when
                                        // AppInfo.isStrictNick is set. For example, "abc" is 3
                                        // bytes and is refused in strict mode, while two Chinese
                                        // characters are 6 bytes and pass.
                                        int nickLength = 1;
                                        if (AppInfo.isStrictNick) {
                                            nickLength = 4;
                                        }
                                        if (input.trim().getBytes("utf-8").length < nickLength) {
                                            TioToast.show(String.format(Locale.getDefault(), getString(R.string.group_nick_not_low), nickLength));
                                            return;
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // The dialog closes here, just before sending, whereas the
                                    // checks above keep it open.
                                    inputDialog.dismiss();

                                    ModifyGroupNickReq req = new ModifyGroupNickReq(
                                            groupInfo.id,
                                            input.trim()
                                    );
                                    req.bindTo(this);
                                    req.send(new HttpCallback2<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            presenter.refresh();
                                        }

                                        @Override
                                        public void onError(String msg) {

                                        }
                                    });
                                }
                            }).show();
                }
            });
        }

        // The management row is shown here after setupListeners has hidden it, so it appears only
        // once the loaded role says manager.
        if (isManager) {
            views.groupMgrLayout.setVisibility(View.VISIBLE);
        } else {
            views.groupMgrLayout.setVisibility(View.GONE);
        }
        if (views.groupMgrBottomLine != null) {
            views.groupMgrBottomLine.setVisibility(isManager ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMemberLoaded(GroupUserListResp.GroupMember owner) {
        // Fills the owner row. Tapping the row opens that user's detail page, with the uid passed
        // as a string.
        if (owner == null) return;
        if (views == null) return;
        final String name = owner.nick;
        final int uid = owner.uid;
        views.ownerText.setText(StringHelper.toSafeString(name));
        views.ownerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(getTioActivity(), String.valueOf(uid));
            }
        });
    }

    @Override
    public void showRightIcon(boolean isManager, boolean isFriend) {
        // Only a GroupInfoActivity host has the title bar, so in any other host this call does
        // nothing. The lambda captures the flag values passed now, not the fields.
        if (getActivity() instanceof GroupInfoActivity) {
            ((GroupInfoActivity) getActivity()).getTitleBar().getIvRight()
                    .setOnClickListener(view -> onRightIconClick(isManager, isFriend, view));
        }
    }

    @Override
    public String getSessionId() {
        // Group sessions use the negated group id, so groupId "25" becomes "-25". A non-numeric id
        // throws NumberFormatException.
        return String.valueOf(-Integer.parseInt(getGroupId()));
    }

    /**
     * Sends the no-disturb setting for the session, built from the conversation id and whether
     * no_disturb is 1. Success is only logged, and an error is shown as a toast.
     */
    private void setNoDisturb(int no_disturb, String conversationId) {
        OperReq req = OperReq.d(conversationId, no_disturb == 1);
        req.bindTo(this);
        req.send(new HttpCallback2<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Log.e("dev", "OperReq==>" + response);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    /**
     * Sends the pin-to-top setting for the session. The two branches differ only in the boolean
     * they pass.
     */
    private void setChatTop(int chat_top, String conversationId) {
        OperReq req;
        if (chat_top == 1) {
            req = OperReq.c(conversationId, true);
        } else {
            req = OperReq.c(conversationId, false);
        }
        req.bindTo(this);
        req.send(new HttpCallback2<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }


    private void openComplaint(View v) {
        presenter.openComplaint(getSessionId());
    }

    /**
     * Does nothing if the presenter is gone. Otherwise it passes on the flags captured when
     * showRightIcon ran.
     */
    private void onRightIconClick(boolean isManager, boolean isFriend, View v) {
        if (presenter == null) return;
        presenter.setRightIcon(isManager, isFriend);
    }

    //上传群头像
    private void uploadGroupAvatar(String imgPath) {
        // Uploads the file at the given path as the group avatar. On success it shows a toast but
        // does not refresh the screen.
        UpdateGroupAvatarReq req = new UpdateGroupAvatarReq(getGroupId(), imgPath);
        req.bindTo(this);
        req.upload(new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void response) {
                ToastUtils.b(getString(R.string.group_head_update));
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    //上传聊天背景
    private void uploadBackground(String imgPath) {
        // "2" is passed the same way as in BackgroundSelectDialog and BackgroundListActivity for
        // this group screen.
        ModifyBackgroundUploadImgReq req = new ModifyBackgroundUploadImgReq(getGroupId(), imgPath, "2");
        req.bindTo(this);
        HttpClient.execute(req, new HttpCallback2<String>() {
            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                LogUtils2.log("uploadProgress: " + progress);
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);
                LogUtils2.log("正在上传中...");
            }

            @Override
            public void onSuccess(String response) {
                onResult(response);
            }

            @Override
            public void onError(String msg) {
                LogUtils2.log("上传出错: " + msg);
                TioToast.show(msg);
            }

            // After a successful upload, a BackgroundChangedEvent is posted on the IM client's
            // event bus so that subscribers learn of the change.
            public void onResult(String response) {
                LogUtils2.log("上传完成: " + response);
                String groupnum = "1";
                ImClient.getInstance().getEventBus().post(new BackgroundChangedEvent(groupnum));
            }
        });
    }

    @Override
    public MemberListAdapter getMemberAdapter() {
        return memberAdapter;
    }

    @Override
    public TioActivity getTioActivity() {
        return (TioActivity) getActivity();
    }

    @Override
    public void setupListeners() {
        // Both guards need onCreateView to have run first, since the adapter and listeners bind to
        // those views and call the presenter.
        if (views == null) return;
        if (presenter == null) return;

        // 成员适配器
        memberAdapter = new MemberListAdapter(null, views.memberList);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MemberItem item = (MemberItem) memberAdapter.getData().get(position);
                // Item type 2 runs the item's own operation with the group id. Type 1 opens the
                // member's profile and passes two flags: whether the viewer is neither manager nor
                // friend, and whether the viewer is a manager. Both come from groupRole at tap
                // time.
                if (item.getItemType() == 2) {
                    item.operation.execute(getTioActivity(), getGroupId());
                } else if (item.getItemType() == 1) {
                    UserDetailActivity.startChecked(getTioActivity(),
                            String.valueOf(item.member.uid),
                            !(groupRole == 1 || groupRole == 3) && !isFriend,
                            groupRole == 1 || groupRole == 3,
                            "group");
                }
            }
        });

        // Avatar editing is gated by the locally cached role, read once here, not by the role from
        // the latest server load.
        int role = CacheTableCrud.getGroupRole(getGroupId());

        //显示或隐藏修改头像选项
        if (role == 1 || role == 3) {
            views.avatarLayout.setVisibility(View.VISIBLE);
            views.avatarLine.setVisibility(View.VISIBLE);
        } else {
            views.avatarLayout.setVisibility(View.GONE);
            views.avatarLine.setVisibility(View.GONE);
        }

        // The row is shown only when the feature flag allows it, but the click listener is
        // attached either way.
        views.deleteRecordLayout.setVisibility(
                AppSession.featureFlags.isDeleteRecordEnabled() ? View.VISIBLE : View.GONE);
        views.deleteRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.clearChatRecord();
            }
        });

        views.complaintLayout.setOnClickListener(this::openComplaint);

        // 群二维码
        views.qrCodeLayout.setVisibility(View.VISIBLE);
        views.qrCodeLayout.setOnClickListener(new f.b() {
            @Override
            public void a(View v) {
                GroupQRCodeActivity.start(getTioActivity(), getGroupId());
            }
        });

        // 群管理
        if (views.groupMgrLayout != null) {
            views.groupMgrLayout.setVisibility(View.GONE);
        }
        if (views.groupMgrBottomLine != null) {
            views.groupMgrBottomLine.setVisibility(View.GONE);
        }
        views.groupMgrLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                GroupMgrActivity.start(getTioActivity(), getGroupId());
            }
        });

        //修改群头像
        views.avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PicSelectDialog(getActivity())
                        .setListener(new PicSelectDialog.PicSelectListener() {
                            @Override
                            public void onOptionSelected(View itemView, int position, PicSelectDialog dialog) {
                                (position == 0
                                        ? com.huantansheng.easyphotos.a.a(GroupInfoFragment.this, true)
                                                .a("com.braor.gqondy.fileprovider")
                                        : com.huantansheng.easyphotos.a.a(GroupInfoFragment.this, false, true, GlideImageLoader.getInstance())
                                                .a("com.braor.gqondy.fileprovider")
                                                .b(false)
                                                .e(false)
                                                .a(1)
                                                .d(false)
                                                .c(true))
                                        .b(1333);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismissed(View itemView, PicSelectDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        //修改群聊天背景
        views.changeBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BackgroundSelectDialog(getContext(), getGroupId(), "2")
                        .setListener(new BackgroundSelectDialog.BackgroundSelectListener() {
                            @Override
                            public void onOptionSelected(View itemView, int position, BackgroundSelectDialog dialog) {
                                // Position 0 picks a photo under request code 1334, which uploads
                                // without cropping. Any other position opens
                                // BackgroundListActivity for this group with the same "2"
                                // argument.
                                if (position == 0) {
                                    com.huantansheng.easyphotos.a.a(GroupInfoFragment.this, false, true, GlideImageLoader.getInstance())
                                            .a("com.braor.gqondy.fileprovider")
                                            .b(false)
                                            .e(false)
                                            .a(1)
                                            .d(false)
                                            .c(true)
                                            .b(1334);
                                } else {
                                    BackgroundListActivity.startForFriend(getActivity(), getGroupId(), "2");
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismissed(View itemView, BackgroundSelectDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter and views are created here, before onActivityCreated calls init, so the
        // callbacks find both in place.
        presenter = new GroupInfoFragmentPresenter(this);
        View rootView = inflater.inflate(R.layout.tio_group_info_fragment, container, false);
        views = new Views(rootView);
        cropImageUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropImage.jpeg"));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the presenter once the host activity has been created; onStart then refreshes
        // each time the screen is shown again.
        presenter.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result is used only on RESULT_OK. Picker results are checked only for data
        // holding at least one photo.
        switch (requestCode) {
            case UCrop.REQUEST_CROP: // 裁剪
                if (resultCode != android.app.Activity.RESULT_OK) {
                    return;
                }
                handleCropResult(data);
                break;
            case 1333: //选择修改群头像图片
            case 1334: //选择修改群聊天背景图片
                if (data == null) {
                    return;
                }
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                LogUtils2.log(String.valueOf(resultPhotos));
                if (resultPhotos == null || resultPhotos.size() == 0) {
                    return;
                }
                // Only the first photo is used, and anything that is neither an image nor a GIF is
                // ignored.
                Photo photo = resultPhotos.get(0);
                if (!FileTypeUtils.isImage(photo.path) && !FileTypeUtils.isGif(photo.path)) {
                    return;
                }

                // A background pick uploads the picked file's path directly, while an avatar pick
                // continues to the cropper.
                if (requestCode == 1334) {
                    uploadBackground(photo.path);
                    return;
                }

                // 打开裁剪页面
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.white));
                options.setStatusBarColor(getResources().getColor(R.color.white));
                options.setToolbarWidgetColor(getResources().getColor(R.color.black));
                options.setHideBottomControls(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                UCrop.of(photo.uri, cropImageUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(512, 512)
                        .withOptions(options)
                        .start(getActivity(), this, UCrop.REQUEST_CROP);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here pairs with creation in onCreateView, so a recreated view gets a fresh
        // presenter.
        this.presenter.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every onStart reloads the group after returning from the member,
        // management, QR code or profile screens this fragment opens.
        presenter.refresh();
    }

    // 裁剪结果直接从 cropImageUri 读取
    private void handleCropResult(Intent data) {
        // The result intent is not read. The file is taken from cropImageUri, where UCrop was told
        // to write, and any exception while starting the upload shows a toast.
        try {
            uploadGroupAvatar(cropImageUri.getPath());

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.cannot_crop_pic), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Holds each view looked up once from the inflated layout. The fragment reads these fields
     * instead of calling findViewById again.
     */
    public static class Views {
        public TextView nameText;
        public TextView viewAllMemberText;
        public LinearLayout viewAllMemberLayout;
        public TextView introText;
        public TextView noticeText;
        public RelativeLayout deleteRecordLayout;
        public RelativeLayout complaintLayout;
        public RecyclerView memberList;
        public LinearLayout groupNameLayout;
        public LinearLayout noticeLayout;
        public LinearLayout introLayout;
        public ImageView groupNameArrow;
        public LinearLayout ownerLayout;
        public TextView ownerText;
        public LinearLayout nickLayout;
        public TextView nickText;
        public RelativeLayout qrCodeLayout;
        public RelativeLayout groupMgrLayout;
        public View groupMgrBottomLine;
        public CheckBox noDisturbSwitch;
        public CheckBox chatTopSwitch;
        public LinearLayout avatarLayout;
        public View avatarLine;
        public LinearLayout changeBgLayout;

        private Views(View rootView) {
            nameText = rootView.findViewById(R.id.tv_groupName);
            viewAllMemberText = rootView.findViewById(R.id.tv_viewAllMember);
            viewAllMemberLayout = rootView.findViewById(R.id.ll_viewAllMember);
            introText = rootView.findViewById(R.id.tv_groupIntro);
            noticeText = rootView.findViewById(R.id.tv_groupNotice);
            memberList = rootView.findViewById(R.id.rv_memberList);
            deleteRecordLayout = rootView.findViewById(R.id.rl_deleteChatRecord);
            complaintLayout = rootView.findViewById(R.id.rl_complaint);
            groupNameLayout = rootView.findViewById(R.id.ll_groupName);
            noticeLayout = rootView.findViewById(R.id.ll_groupNotice);
            introLayout = rootView.findViewById(R.id.ll_groupIntro);
            groupNameArrow = rootView.findViewById(R.id.iv_arrow_groupName);
            ownerLayout = rootView.findViewById(R.id.ll_groupOwner);
            ownerText = rootView.findViewById(R.id.tv_groupOwner);
            nickLayout = rootView.findViewById(R.id.ll_groupNick);
            nickText = rootView.findViewById(R.id.tv_groupNick);
            qrCodeLayout = rootView.findViewById(R.id.rl_QRCode);
            groupMgrLayout = rootView.findViewById(R.id.rl_groupMgr);
            groupMgrBottomLine = rootView.findViewById(R.id.v_groupMgrBottom);
            noDisturbSwitch = rootView.findViewById(R.id.switch_no_distrub);
            chatTopSwitch = rootView.findViewById(R.id.switch_chat_top);
            avatarLayout = rootView.findViewById(R.id.ll_avatar);
            avatarLine = rootView.findViewById(R.id.view_avatar_line);
            changeBgLayout = rootView.findViewById(R.id.ll_changeBg);

        }
    }
}
