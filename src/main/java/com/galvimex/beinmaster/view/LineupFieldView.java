package com.galvimex.beinmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.MatchPlayer;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.MatchCenterOnPlayerClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pitch with both starting elevens: the home side in the top half, the away side in the bottom
 * half, each keeper at its own goal and the defenders, midfielders and forwards in lines towards the
 * middle. A tap on a player is handed to the listener.
 */
public class LineupFieldView extends View {

    /**
     * Distance of each line from the home goal line, as a fraction of the pitch length.
     */
    private static final float[] LINES = {0.06f, 0.18f, 0.31f, 0.43f};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<MatchPlayer> mHome = new ArrayList<>();
    private final List<MatchPlayer> mAway = new ArrayList<>();
    private MatchCenterOnPlayerClickListener mListener;

    public LineupFieldView(Context context) {
        super(context);
    }

    public LineupFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayerClickListener(MatchCenterOnPlayerClickListener listener) {
        mListener = listener;
    }

    public void setPlayers(List<MatchPlayer> home, List<MatchPlayer> away) {
        mHome.clear();
        mAway.clear();
        mHome.addAll(placePlayers(home, true));
        mAway.addAll(placePlayers(away, false));
        invalidate();
    }

    /**
     * The starters of one side with fieldPositionX (across, 0..1) and fieldPositionY (along, 0..1
     * from the home goal) set: one line per role, players spread evenly across it in formation
     * order. Substitutes and players without a role are left out.
     */
    public static List<MatchPlayer> placePlayers(List<MatchPlayer> players, boolean home) {
        final List<List<MatchPlayer>> lines = new ArrayList<>();
        for (int i = 0; i < LINES.length; i++) {
            lines.add(new ArrayList<>());
        }
        if (players != null) {
            for (MatchPlayer player : players) {
                if (player.isSubstitute()) {
                    continue;
                }
                final int line = player.isGoalkeeper() ? 0 : player.isDefender() ? 1 : player.isMidfielder() ? 2 : player.isForward() ? 3 : -1;
                if (line >= 0) {
                    lines.get(line).add(player);
                }
            }
        }
        final List<MatchPlayer> result = new ArrayList<>();
        for (int line = 0; line < LINES.length; line++) {
            final List<MatchPlayer> row = lines.get(line);
            Collections.sort(row, (a, b) -> a.formationPosition - b.formationPosition);
            for (int i = 0; i < row.size(); i++) {
                final MatchPlayer player = row.get(i);
                player.fieldPositionX = (i + 1) / (float) (row.size() + 1);
                player.fieldPositionY = home ? LINES[line] : 1f - LINES[line];
                result.add(player);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF2E7D32);
        canvas.drawRect(0, 0, width, height, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(1, 1, width - 1, height - 1, mPaint);
        canvas.drawLine(0, height / 2f, width, height / 2f, mPaint);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 8f, mPaint);
        drawSide(canvas, mHome, ContextCompat.getColor(getContext(), R.color.red_LiveScore_team_home));
        drawSide(canvas, mAway, ContextCompat.getColor(getContext(), R.color.blue_LiveScore_team_away));
    }

    private void drawSide(Canvas canvas, List<MatchPlayer> players, int color) {
        final float radius = getRadius();
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (MatchPlayer player : players) {
            player.x = player.fieldPositionX * getWidth();
            player.y = player.fieldPositionY * getHeight();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            canvas.drawCircle(player.x, player.y, radius, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(radius);
            if (player.ShirtNumber != null) {
                canvas.drawText(player.ShirtNumber, player.x, player.y + radius / 3f, mPaint);
            }
            if (player.name != null) {
                mPaint.setTextSize(radius * 0.8f);
                canvas.drawText(player.name, player.x, player.y + radius * 2f, mPaint);
            }
        }
    }

    private float getRadius() {
        return Math.max(8f, Math.min(getWidth(), getHeight()) / 28f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final MatchPlayer player = findPlayer(event.getX(), event.getY());
            if (player != null && mListener != null) {
                mListener.OnPlayerClickListener(player);
                performClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private MatchPlayer findPlayer(float x, float y) {
        final float reach = getRadius() * 2f;
        MatchPlayer nearest = null;
        float best = reach * reach;
        for (List<MatchPlayer> side : new List[]{mHome, mAway}) {
            for (MatchPlayer player : side) {
                final float dx = player.fieldPositionX * getWidth() - x;
                final float dy = player.fieldPositionY * getHeight() - y;
                if (dx * dx + dy * dy <= best) {
                    best = dx * dx + dy * dy;
                    nearest = player;
                }
            }
        }
        return nearest;
    }
}
