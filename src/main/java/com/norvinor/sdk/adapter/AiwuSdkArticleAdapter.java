/*
 * Binds a list of ArticleEntity items to rows of the aiwu_sdk_item_article layout, reusing row
 * views through a ViewHolder kept in each row's tag. Each bind shows or hides the pinned marker,
 * shows the post date trimmed to year-month-day, and splits the plain text from RichText across
 * two text views once the first view's width is known after layout. The cover is fetched
 * asynchronously through HttpClient and drawn with rounded corners. The image view's tag drops
 * callbacks meant for an earlier item of a recycled row. setList swaps in a new backing list and
 * refreshes the view.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.sdk.RichText;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.model.ArticleEntity;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.util.resource.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AiwuSdkArticleAdapter extends BaseAdapter {
    /**
     * Host activity, used for inflating, looking up resource ids by name and converting dp to
     * pixels.
     */
    private Activity Context;
    /**
     * Starts empty so getView has a list before setList is called; setList replaces this
     * reference.
     */
    private List<ArticleEntity> articleEntityList = new ArrayList<ArticleEntity>();
    private LayoutInflater layoutInflater;

    public AiwuSdkArticleAdapter(Activity c) {
        this.Context = c;
        layoutInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return articleEntityList != null ? articleEntityList.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return (articleEntityList != null && articleEntityList.size() > 0) ? articleEntityList
                .get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(Context, "aiwu_sdk_item_article"), null);
            viewHolder.tvTop=convertView.findViewById(ResourceUtil.getId(Context,"tv_top"));
            viewHolder.tvTitle = convertView.findViewById(ResourceUtil.getId(Context,"tv_title"));
            viewHolder.tvContent = convertView.findViewById(ResourceUtil.getId(Context,"tv_content"));
            viewHolder.tvContent1 = convertView.findViewById(ResourceUtil.getId(Context,"tv_content1"));
            viewHolder.tvTime = convertView.findViewById(ResourceUtil.getId(Context,"tv_time"));
            viewHolder.ivImage = convertView.findViewById(ResourceUtil.getId(Context,"iv_img"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ArticleEntity articleEntity = articleEntityList.get(position);

        // Status 99 shows the tvTop marker; the else branch is needed because a recycled row may
        // still show it for its previous item.
        if(articleEntity.getStatus()==99){
            viewHolder.tvTop.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvTop.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(articleEntity.getTitle());
        viewHolder.tvTime.setText(getYMDTime(articleEntity.getPostDate()));
        final RichText richText=new RichText(Context,articleEntity.getContent());
        final String text=richText.getText();
        viewHolder.tvTitle.setText(articleEntity.getTitle());
        // The width is zero until layout has run, so the split waits for the first global layout
        // pass, and the listener removes itself so it runs once per bind.
        viewHolder.tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHolder.tvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = viewHolder.tvContent.getWidth();
                // Assumes 14dp text. Example: text measuring 600px over 60 chars gives 10px per
                // char, and a 250px wide view gives lineMaxNumber 25, so a longer text puts chars
                // 0 to 24 in tvContent and the rest in tvContent1.
                int lineMaxNumber = getLineMaxNumber(text, NormalUtil.dip2px(Context,  14.0F), width * 1.0f);
                if(text.length()>lineMaxNumber) {
                    viewHolder.tvContent.setText(text.substring(0,lineMaxNumber));
                    viewHolder.tvContent1.setVisibility(View.VISIBLE);
                    viewHolder.tvContent1.setText(text.substring(lineMaxNumber));
                }else {
                    viewHolder.tvContent.setText(text);
                    viewHolder.tvContent1.setVisibility(View.GONE);
                }
            }
        });

        //复用的行：清掉上一篇的封面，只接受本篇的回调
        viewHolder.ivImage.setTag(articleEntity);
        viewHolder.ivImage.setImageDrawable(null);
        HttpClient.getInstance().loadBitmap(articleEntity.getCover(), new HttpBitmapLister() {

            @Override
            public void Error(Exception e) {
                // Reference comparison with the entity captured at bind time; once the row is
                // rebound its tag is a different entity and the result is ignored.
                if (viewHolder.ivImage.getTag() != articleEntity) return;
                viewHolder.ivImage.setImageResource(ResourceUtil.getDrawableId(Context, "aiwu_sdk_article_empty"));
            }

            @Override
            public void Success(final Bitmap bitmap) {
                if (viewHolder.ivImage.getTag() != articleEntity) return;
                // The radius of 20 is in pixels of the source bitmap, since the rounded copy has
                // the source's size.
                viewHolder.ivImage.setImageBitmap(getRoundBitmapByShader(bitmap,20));
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvTop,tvTitle,tvContent,tvContent1,tvTime;
        ImageView ivImage;
    }

    /**
     * 计算指定的文字的 单行 最多内容的长度
     * @param text 文字内容
     * @param textSize 文字的大小
     * @param width  TextView的宽度
     * @return 返回的内容长度 例如 "abc" 返回的长度为 3
     */
    private int getLineMaxNumber(String text,float textSize,float width){
        // Null or empty text yields 0, which also keeps the division below from dividing by a zero
        // length.
        if(text == null || "".equals(text)){
            return 0 ;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        // Uses the average width over all characters, so the count is an estimate, not an exact
        // line break, when character widths differ.
        float charWidth = paint.measureText(text)/text.length();
        return (int)(width / charWidth);
    }

   public void setList(List<ArticleEntity> articleEntityList){
        // Keeps the caller's list reference; later changes to that list show only after another
        // notifyDataSetChanged.
        this.articleEntityList=articleEntityList;
        notifyDataSetChanged();
   }


    /**
     * 根据原图和圆角弧度绘制圆角图
     * @param bm 需要裁剪的图片
     * @param radius 需要的圆角弧度
     * @return 圆角图片
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bm, final int radius){
        if (bm == null) {
            return null;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = 1;
        float scaleHeight = 1;
        matrix.setScale(scaleWidth, scaleHeight);



        // ARGB_8888 keeps an alpha channel, so the area outside the rounded corners stays
        // transparent.
        Bitmap newbmp = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newbmp);

        //建立画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With the identity matrix the source maps one-to-one onto the output, so CLAMP would only
        // matter beyond the source's edges, which the rectangle never reaches.
        BitmapShader bitmapShader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);

        RectF rectF = new RectF(0f, 0f, w, h);

        // Only the rounded rectangle is filled, cutting each corner with an arc of radius pixels
        // on both axes.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return newbmp;

    }


    private String getYMDTime(String postDate){
        // A null or empty date yields null, which setText shows as empty text.
        if (TextUtils.isEmpty(postDate)) return null;
        // Slash-separated dates are changed to dashes so the one pattern covers both forms.
        postDate=postDate.replace("/","-");
        SimpleDateFormat  sdf= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Parsing reads only the leading date and ignores trailing text, so a year with a
            // one-digit month and day followed by a time comes back zero-padded as yyyy-MM-dd with
            // the time dropped.
            return sdf.format(sdf.parse(postDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a parse failure the dash-normalised input is returned as it is.
        return postDate;

    }
}
