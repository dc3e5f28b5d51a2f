/*
 * Shows stored images as cells, either fixed-width or stretched to the list width. Each bind
 * checks whether the image's file still exists: a present file is loaded with Glide, and a missing
 * one shows an add button instead. Taps, add presses and long presses go to listeners that can be
 * set or replaced at any time. Editing methods change the shared list in place and send the
 * matching notify call, so the list stays in step with what is shown.
 */
package sas.sipremcol.co.mar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;

/**
 * Lista de imagenes (tabla imagenes). Una imagen cuyo archivo ya no existe muestra el boton de
 * agregar, que llama a {@link ImagenesListener#clickAddImgBorrada}.
 */
public class ImagenesAdapter extends RecyclerView.Adapter<ImagenesAdapter.ImagenViewHolder> {

    /** Celdas de ancho fijo, para listas horizontales. */
    public static final int TIPO_HORIZONTAL = 1;
    /** Celdas que ocupan el ancho de la lista. */
    public static final int TIPO_GRILLA = 2;

    private final Context context;
    /**
     * Used by reference and not null-checked; getImagenes returns this same list.
     */
    private ArrayList<Imagen> imagenes;
    private final int tipo;
    /**
     * Both listeners are read when an event fires, not when a row is bound, so setting them after
     * binding still works.
     */
    private ImagenesListener listener;
    private ImagenesLongClickListener longClickListener;

    public ImagenesAdapter(Context context, ArrayList<Imagen> imagenes, int tipo) {
        this.context = context;
        this.imagenes = imagenes;
        this.tipo = tipo;
    }

    public void setListener(ImagenesListener listener) {
        this.listener = listener;
    }

    public void setLongClickListener(ImagenesLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @NonNull
    @Override
    public ImagenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_imagen, parent, false);
        if (tipo == TIPO_GRILLA) {
            // Overrides the layout's width only in grid mode. Inflating with the parent but
            // without attaching still gives the view layout params to change.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new ImagenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagenViewHolder holder, int position) {
        Imagen imagen = imagenes.get(position);
        // Checked on every bind, so a file deleted while the list is shown turns into the add
        // button the next time its row binds.
        boolean existe = imagen.getRuta() != null && new File(imagen.getRuta()).exists();

        holder.btnAddImgBorrada.setVisibility(existe ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the image's space in the cell while the add button is
        // shown.
        holder.imgImagen.setVisibility(existe ? View.VISIBLE : View.INVISIBLE);
        if (existe) {
            Glide.with(context).load(new File(imagen.getRuta())).centerCrop().into(holder.imgImagen);
        } else {
            // Clearing cancels any load still running for a recycled holder and drops the old
            // picture, so a missing image never shows another row's photo.
            Glide.with(context).clear(holder.imgImagen);
        }

        holder.imgImagen.setOnClickListener(v -> {
            if (listener != null) listener.clickImg(imagen, holder.getAdapterPosition());
        });
        holder.btnAddImgBorrada.setOnClickListener(v -> {
            if (listener != null) listener.clickAddImgBorrada(imagen, holder.getAdapterPosition());
        });
        holder.imgImagen.setOnLongClickListener(v -> {
            // Returning false when there is no long-click listener leaves the event unconsumed.
            if (longClickListener == null) return false;
            longClickListener.longClickImg(imagen, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return imagenes.size();
    }

    /**
     * Pone la imagen en la posicion indicada (la primera es 1): reemplaza la que estaba ahi o, si
     * la posicion esta despues de la ultima, la agrega al final.
     */
    public void setImagen(Imagen imagen, int posicion) {
        // Example with 3 images: posicion 2 replaces index 1. Posicion 4, 0 or 7 falls outside
        // 1..3 and is appended at the end.
        if (posicion >= 1 && posicion <= imagenes.size()) {
            imagenes.set(posicion - 1, imagen);
            notifyItemChanged(posicion - 1);
        } else {
            agregarImagen(imagen);
        }
    }

    public void agregarImagen(Imagen imagen) {
        imagenes.add(imagen);
        // The new item is always last, so its index is size minus one after the add.
        notifyItemInserted(imagenes.size() - 1);
    }

    public void eliminarImagen(int posicion) {
        // An out-of-range index throws from ArrayList.remove before any notify is sent.
        imagenes.remove(posicion);
        notifyItemRemoved(posicion);
    }

    public void setImagenes(ArrayList<Imagen> imagenes) {
        this.imagenes = imagenes;
        notifyDataSetChanged();
    }

    public ArrayList<Imagen> getImagenes() {
        return imagenes;
    }

    /**
     * Reemplaza la imagen con el mismo id.
     *
     * @return <code>true</code> si estaba en la lista
     */
    public boolean actualizarImagen(Imagen imagen) {
        for (int i = 0; i < imagenes.size(); i++) {
            // Stops at the first image with a matching id; later duplicates are left as they are.
            if (imagenes.get(i).getId() == imagen.getId()) {
                imagenes.set(i, imagen);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    static class ImagenViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgImagen;
        final ImageButton btnAddImgBorrada;

        ImagenViewHolder(@NonNull View itemView) {
            super(itemView);
            imgImagen = itemView.findViewById(R.id.img_imagen);
            btnAddImgBorrada = itemView.findViewById(R.id.btn_add_img_borrada);
        }
    }

    public interface ImagenesListener {
        void clickImg(Imagen imagen, int posicion);

        void clickAddImgBorrada(Imagen imagen, int posicion);
    }

    public interface ImagenesLongClickListener {
        void longClickImg(Imagen imagen, int posicion);
    }
}
